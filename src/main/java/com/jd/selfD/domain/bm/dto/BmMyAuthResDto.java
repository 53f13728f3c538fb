/*
 * A BaseDto reply holding the authorization requests as BmAuthInfo entries under authDtoList.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmAuthInfo;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 授权申请列表 (getAuthorList).
 */
public class BmMyAuthResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Null, not empty, when the reply leaves the list out.
	 */
	private List<BmAuthInfo> authDtoList;

	public List<BmAuthInfo> getAuthDtoList() {
		return authDtoList;
	}

	public void setAuthDtoList(List<BmAuthInfo> authDtoList) {
		this.authDtoList = authDtoList;
	}
}
