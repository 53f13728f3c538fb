/*
 * A BaseDto reply holding the account's authorization state.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 账号授权状态 (isAuth, supplyAuthor): 0 未申请, 1 未授权, 2 已授权.
 */
public class BmIsAuthDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so a reply without this field reads as 0, the same as not applied.
	 */
	private int isAuther;

	public int getIsAuther() {
		return isAuther;
	}

	public void setIsAuther(int isAuther) {
		this.isAuther = isAuther;
	}
}
