/*
 * A BaseDto reply that carries one invite key string, under the property invitedKey.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 邀请码 (getInviteKey).
 */
public class BmInviteDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String invitedKey;

	public String getInvitedKey() {
		return invitedKey;
	}

	public void setInvitedKey(String invitedKey) {
		this.invitedKey = invitedKey;
	}
}
