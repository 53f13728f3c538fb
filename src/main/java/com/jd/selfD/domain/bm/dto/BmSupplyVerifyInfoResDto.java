/*
 * Adds no fields: the outcome of submitting verification data is read only from BaseDto's status
 * and error fields.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 提交审核资料的结果 (supplyVerifyInfo).
 */
public class BmSupplyVerifyInfoResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
}
