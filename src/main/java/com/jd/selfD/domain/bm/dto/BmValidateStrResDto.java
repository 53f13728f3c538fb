/*
 * Holds the signed data used for wallet binding: the signature type, the signed data and the
 * encrypted data, as three independent strings next to the BaseDto status fields.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 钱包绑定的签名数据 (getValidateStr).
 */
public class BmValidateStrResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these three strings is stored exactly as passed in; the class does not check that
	 * they belong together.
	 */
	private String signType;
	private String signData;
	private String encryptData;

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	public String getEncryptData() {
		return encryptData;
	}

	public void setEncryptData(String encryptData) {
		this.encryptData = encryptData;
	}
}
