package com.jd.mrd.common.http;

import com.jd.mrd.common.util.Configuration;

public class HttpRequestSetting {

	/**
	 * 通讯协议 HTTP/HTTPS
	 * 
	 */
	public enum AGREEMENT {
		HTTP, HTTPS
	}

	/**
	 * 请求参数类型
	 * 
	 */
	public enum METHOD {
		GET, POST
	}

	/**
	 * 请求优先级
	 * 
	 */
	public enum PRIORITY {
		DEFAULT, HIGH
	}

	/**
	 * 用于业务处理不同的handler枚举
	 * 
	 */
	public enum TYPE {
		DEFAULT,// 默认
		IMAGE,// 图片
		DOWNLOAD// 下载
	}

	private AGREEMENT agreement = AGREEMENT.HTTP;// 通讯协议

	/**
	 * Resolved under the JDCoo folder on external storage when a download is checked.
	 */
	private String fileName = "";// 下载完成后存储SD卡的文件名

	private METHOD method = METHOD.GET;// 请求参数类型 默认为GET类型

	private PRIORITY priority = PRIORITY.DEFAULT;// 请求优先级 默认为普通

	private RequestParams requestParams = null;// 请求参数列表

	private TYPE type = TYPE.DEFAULT;// 处理类型 默认为json

	private JDHttpRequest.IHttpTaskListener httpTaskListener = null;// 回调接口

	// URL Host 开关 true 表示使用JD默认URL Holst ,false表示不使用
	private boolean useDefaultHost = true;

	// 请求URL
	private String urlAddress = "";

	// 图片处理 希望图片实际要显示的宽度
	private int imageWidth = 0;

	// 图片处理 希望图片实际要显示的高度
	private int imageHeigt = 0;

	// 本地参数 用户
	private String pin;

	// 本地参数 票据
	private String ticket;

	// 本地参数 验证码Enable标志（true:可以存在。false:不可存在）
	private boolean verificationCodeEnable = true;

	/**
	 * 请求所需参数初始化
	 * 
	 * @param url
	 *            请求URL起始至forward之后url片段。default host= Configuration.HOST
	 * @param listener
	 *            回调接口
	 */
	public HttpRequestSetting(String url, JDHttpRequest.IHttpTaskListener listener) {
		// The listener is set before the URL; setUrlAddress reads useDefaultHost, which is still
		// its default true here.
		setHttpTaskListener(listener);
		setUrlAddress(url);
	}

	/**
	 * 请求所需参数初始化
	 * 
	 * @param url
	 *            url请求地址
	 * @param useDefaultHost
	 *            是否使用默认的host（Configuration.HOST）
	 * @param listener
	 *            回调接口定义
	 */
	public HttpRequestSetting(String url, boolean useDefaultHost,
			JDHttpRequest.IHttpTaskListener listener) {
		// The host flag must be set before setUrlAddress, because the URL is built from it. At
		// this point the address is still empty, so setUseDefaultHost does not rewrite it.
		setUseDefaultHost(useDefaultHost);
		setHttpTaskListener(listener);
		setUrlAddress(url);
	}

	/**
	 * @return 通讯协议 HTTP/HTTPS
	 */
	public AGREEMENT getAgreement() {
		return agreement;
	}

	/**
	 * @return 获取下载之后存储SD卡的文件名
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return 获取回调接口
	 */
	public JDHttpRequest.IHttpTaskListener getHttpTaskListener() {
		return httpTaskListener;
	}

	/**
	 * @return 图片处理 希望图片实际要显示的高度
	 */
	public int getImageHeigt() {
		return imageHeigt;
	}

	/**
	 * @return 图片处理 希望图片实际要显示的宽度
	 */
	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * @return 请求类型
	 */
	public METHOD getMethod() {
		return method;
	}

	/**
	 * @return 获取用户
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @return 获取优先级
	 */
	public PRIORITY getPriority() {
		return priority;
	}

	/**
	 * @return 获取请求参数列表
	 */
	public RequestParams getRequestParams() {
		return requestParams;
	}

	/**
	 * @return 获取专用Ticket
	 */
	public String getTicket() {
		return ticket;
	}

	/**
	 * @return 请求业务类型（默认：文字信息, 图片，下载）
	 */
	public TYPE getType() {
		return type;
	}

	/**
	 * @return 请求地址
	 */
	public String getUrlAddress() {
		return urlAddress;
	}

	/**
	 * @return 是否使用默认的Host
	 */
	public boolean isUseDefaultHost() {
		return useDefaultHost;
	}

	/**
	 * @return 验证码Enable标志（true:可以存在。false:不可存在）
	 */
	public boolean isVerificationCodeEnable() {
		return verificationCodeEnable;
	}

	/**
	 * @param agreement
	 *            设置通讯协议 HTTP/HTTPS
	 */
	public void setAgreement(AGREEMENT agreement) {
		this.agreement = agreement;
	}

	/**
	 * @param fileName
	 *            下载完成后存储SD卡的文件名
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param httpTaskListener
	 *            设置回调接口
	 */
	public void setHttpTaskListener(
			JDHttpRequest.IHttpTaskListener httpTaskListener) {
		this.httpTaskListener = httpTaskListener;
	}

	/**
	 * @param imageHeigt
	 *            图片处理 设置希望图片实际要显示的高度
	 */
	public void setImageHeigt(int imageHeigt) {
		this.imageHeigt = imageHeigt;
	}

	/**
	 * @param imageWidth
	 *            图片处理 设置希望图片实际要显示的宽度
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @param method
	 *            设置请求类型(GET/POST)
	 */
	public void setMethod(METHOD method) {
		this.method = method;
	}

	/**
	 * @param pin
	 *            设置用户
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * @param priority
	 *            设置优先级
	 */
	public void setPriority(PRIORITY priority) {
		this.priority = priority;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}

	/**
	 * @param ticket
	 *            设置票据
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * @param type
	 *            设置TYPE请求业务类型
	 */
	public void setType(TYPE type) {
		this.type = type;
	}

	/**
	 * @param urlAddress
	 *            设置请求地址
	 */
	public void setUrlAddress(String urlAddress) {
		// The host is added on each call. Passing a URL that already holds Configuration.HOST adds
		// it a second time.
		if (isUseDefaultHost()) {
			this.urlAddress = Configuration.HOST + urlAddress;
		} else {
			this.urlAddress = urlAddress;
		}
	}

	/**
	 * @param useDefaultHost
	 *            设置是否使用默认的Host
	 */
	public void setUseDefaultHost(boolean useDefaultHost) {

		this.useDefaultHost = useDefaultHost;

		// An empty address is left alone. Otherwise the stored URL is rebuilt for the new flag.
		if (this.getUrlAddress().length() > 0) {
			if (this.useDefaultHost) {
				// setUrlAddress adds HOST to a stored URL that does not start with it yet.
				if (!this.getUrlAddress().startsWith(Configuration.HOST)) {
					this.setUrlAddress(this.getUrlAddress());
				}
			} else {
				// Turning the host off removes every occurrence of Configuration.HOST, not only a
				// leading one.
				this.setUrlAddress(this.getUrlAddress().replace(
						Configuration.HOST, ""));
			}
		}
	}

	/**
	 * @param verificationCodeEnable
	 *            验证码Enable标志（true:可以存在。false:不可存在）
	 */
	public void setVerificationCodeEnable(boolean verificationCodeEnable) {
		this.verificationCodeEnable = verificationCodeEnable;
	}
}
