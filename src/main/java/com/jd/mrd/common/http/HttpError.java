/*
 * Carries a network error to IHttpTaskListener.onError as a code plus a message.
 */
package com.jd.mrd.common.http;

/**
 * 网络请求错误封装类
 */
public class HttpError {
	public static final int CODE_REQUEST_FAIL = 0;// 发起网络连接失败
	public static final int CODE_URL_ERROR = 1;// URL地址为空或错误
	public static final int CODE_JSON_ERROR = 2;// 接受数据，解析JSON或业务异常

	private static final String STRING_JSON_ERROR = "json解析异常";
	private static final String STRING_REQUEST_FAIL = "请求网络失败";
	private static final String STRING_UNKNOWN = "未知错误";
	private static final String STRING_URL_ERROR = "URL地址错误";

	/**
	 * -10 matches none of the three codes, so until setErrorCode is called, getMessage returns
	 * whatever setMessage stored.
	 */
	private int errorCode = -10;
	private String message;

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		// For the three known codes the fixed text overwrites any message set earlier; any other
		// code keeps the stored one.
		if (errorCode == CODE_REQUEST_FAIL) {
			message = STRING_REQUEST_FAIL;
		} else if (errorCode == CODE_URL_ERROR) {
			message = STRING_URL_ERROR;
		} else if (errorCode == CODE_JSON_ERROR) {
			message = STRING_JSON_ERROR;
		}
		return message;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
