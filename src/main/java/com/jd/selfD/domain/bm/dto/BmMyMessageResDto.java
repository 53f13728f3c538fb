/*
 * Carries the list of BmMsgInfo entries returned for one message type, alongside the call status
 * and error fields inherited from BaseDto.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmMsgInfo;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 某类消息的列表 (getMsgInfoByType).
 */
public class BmMyMessageResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setMsgInfoList is called; the setter keeps the caller's list reference as given.
	 */
	private List<BmMsgInfo> msgInfoList;

	public List<BmMsgInfo> getMsgInfoList() {
		return msgInfoList;
	}

	public void setMsgInfoList(List<BmMsgInfo> msgInfoList) {
		this.msgInfoList = msgInfoList;
	}
}
