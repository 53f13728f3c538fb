/*
 * A BaseDto reply listing the staff accounts as CabinetUser entries under myMemberList.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.CabinetUser;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 店员列表 (getMyMemberByErpAccount).
 */
public class BmMyMemberResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Null, not empty, when the reply leaves the list out.
	 */
	private List<CabinetUser> myMemberList;

	public List<CabinetUser> getMyMemberList() {
		return myMemberList;
	}

	public void setMyMemberList(List<CabinetUser> myMemberList) {
		this.myMemberList = myMemberList;
	}
}
