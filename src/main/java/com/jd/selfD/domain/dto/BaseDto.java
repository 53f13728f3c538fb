/*
 * Holds the status part shared by every gateway reply: a call state, an error code and an error
 * text. Every response DTO here extends it, so callers test success on this base before reading a
 * subclass's payload.
 */
package com.jd.selfD.domain.dto;

import java.io.Serializable;

/**
 * 网关返回结果的公共部分: callState 1 且 errorCode 0 表示成功.
 */
public class BaseDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An unset callState reads as 0, not 1, so a reply counts as successful only once callState is
	 * set to 1 explicitly.
	 */
	private int callState;
	/**
	 * Defaults to 0, the success value, so an unset errorCode alone does not show that a call
	 * succeeded.
	 */
	private int errorCode;
	private String errorDesc;

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
