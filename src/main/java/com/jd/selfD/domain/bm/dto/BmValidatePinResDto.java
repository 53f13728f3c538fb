/*
 * Answers whether an account is already registered as a convenience station, as one boolean plus
 * the BaseDto status fields.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 账号是否已注册便民站 (validatePin).
 */
public class BmValidatePinResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private boolean isRegistered;

	/**
	 * Named getIsRegistered/setIsRegistered, so JavaBeans introspection sees a property called
	 * isRegistered; renaming either method changes that property name.
	 */
	public boolean getIsRegistered() {
		return isRegistered;
	}

	public void setIsRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}
}
