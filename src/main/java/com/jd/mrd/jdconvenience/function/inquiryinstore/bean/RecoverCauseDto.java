package com.jd.mrd.jdconvenience.function.inquiryinstore.bean;

/**
 * A reason for refusing a parcel: the code sent with the refusal and the name shown.
 */
public class RecoverCauseDto {

	private String code;
	private String name;

	public RecoverCauseDto(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
