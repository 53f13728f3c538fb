/*
 * A BaseDto reply giving separate message counts for authorization, shelving and returns, one
 * field for each type.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 各类消息的条数 (getMsgCountByType).
 */
public class BmMyMessageCountDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * These are Integers, so a type the reply leaves out is null, not zero; unbox them only after
	 * a null check.
	 */
	private Integer authorCount;
	private Integer shelvesCount;
	private Integer returnCount;

	public Integer getAuthorCount() {
		return authorCount;
	}

	public void setAuthorCount(Integer authorCount) {
		this.authorCount = authorCount;
	}

	public Integer getShelvesCount() {
		return shelvesCount;
	}

	public void setShelvesCount(Integer shelvesCount) {
		this.shelvesCount = shelvesCount;
	}

	public Integer getReturnCount() {
		return returnCount;
	}

	public void setReturnCount(Integer returnCount) {
		this.returnCount = returnCount;
	}
}
