/*
 * Adds no fields to BmMerchantVerify and serves as the verification reply type.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmMerchantVerify;

/**
 * 审核中的商家资料及驳回原因.
 */
public class BmGetVerifyResDto extends BmMerchantVerify {
	private static final long serialVersionUID = 1L;
}
