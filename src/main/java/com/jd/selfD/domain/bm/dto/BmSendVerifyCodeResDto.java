/*
 * Returns the SMS verification code produced by the send-code call, together with the BaseDto
 * status fields that tell whether the call succeeded.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 短信验证码 (sendVerifyCode).
 */
public class BmSendVerifyCodeResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String verifyCode;

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
