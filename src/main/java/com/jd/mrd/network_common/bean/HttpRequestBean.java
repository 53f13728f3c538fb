package com.jd.mrd.network_common.bean;

import com.alibaba.fastjson.TypeReference;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpInterceptor;
import com.jd.mrd.network_common.Interface.IHttpParseObject;
import com.jd.mrd.network_common.constant.NetworkConstant;

import java.util.HashMap;

/**
 * Http请求的基类，所有的http请求bean都需要继承自基类
 */
public class HttpRequestBean<T> {
	// 请求的方式
	protected NetworkConstant.HttpMethod method = NetworkConstant.HttpMethod.POST;
	// 请求的地址
	protected String url;
	// 返回给界面的Bean
	protected Class responseClazz;
	// 请求回调
	public IHttpCallBack callBack;
	// 拦截器
	protected IHttpInterceptor httpInterceptor;
	// 解析返回BEAN的类
	protected IHttpParseObject parseObject;
	// 请求所需要的HTTP头
	protected HashMap<String, String> headerMap = new HashMap<>();
	// 请求所需要的BODY主体
	protected HashMap<String, String> bodyMap = new HashMap<>();
	// 请求所用的网络库：NetworkConstant.VOLLEY_TYPE 或 XUTILS_TYPE
	protected int type;
	// 请求的标记
	protected Object tag;
	// 请求类型
	protected int requstType;
	// 显示对话框
	protected boolean isShowDialog = true;
	// 请求的字符集
	protected String charset = "utf-8";
	// 请求回来的类型
	protected TypeReference typeReference; 
	/**
	 * 构造函数
	 * 
	 * @param responseClazz
	 */
	public HttpRequestBean(Class responseClazz) {
		// Holds request settings. Defaults: POST, utf-8, a dialog shown, and empty header and body
		// maps.
		super();
		this.responseClazz = responseClazz;
	}

	/**
	 * 默认空构造函数
	 */
	public HttpRequestBean() {
		super();
	}

	/**
	 * 标记和地址相同的请求被认为是同一个请求
	 */
	public boolean equals(Object o) {
		// Equality uses the string concatenation tag + url, so a null tag compares as "null".
		// Different pairs can also collide, for example tag "a" with url "bc" and tag "ab" with
		// url "c".
		if (o instanceof HttpRequestBean) {
			return (getTag() + getUrl()).equals(((HttpRequestBean<T>) o).getTag()
					+ ((HttpRequestBean<T>) o).getUrl());
		}
		return false;
	}

	/**
	 * @return the bodyMap
	 */
	public HashMap<String, String> getBodyMap() {
		return bodyMap;
	}

	/**
	 * @return the callBack
	 */
	public IHttpCallBack getCallBack() {
		return callBack;
	}

	/**
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @return the headerMap
	 */
	public HashMap<String, String> getHeaderMap() {
		return headerMap;
	}

	/**
	 * @return the httpInterceptor
	 */
	public IHttpInterceptor getHttpInterceptor() {
		return httpInterceptor;
	}

	/**
	 * 返回请求方式
	 */
	public NetworkConstant.HttpMethod getMethod() {
		return method;
	}

	/**
	 * @return the parseObject
	 */
	public IHttpParseObject getParseObject() {
		return parseObject;
	}

	/**
	 * @return the requstType
	 */
	public int getRequstType() {
		return requstType;
	}

	/**
	 * 用于解析返回网络回来的对象类型
	 */
	public Class getResponseClazz() {
		return responseClazz;
	}

	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}


	/**
	 * @return the typeReference, 未设置时为String类型
	 */
	public TypeReference getTypeReference() {
		// Returns a new String reference on each call when none is set, so the returned instance
		// is not stable.
		if(typeReference == null){
			return new TypeReference<String>(){};
		}
		return typeReference;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		// The hash uses the same tag + url string as equals, which keeps the two methods consistent.
		return (getTag() + getUrl()).hashCode();
	}

	/**
	 * @return the isShowDialog
	 */
	public boolean isShowDialog() {
		return isShowDialog;
	}

	/**
	 * 设置所需要的BODY的map
	 * 
	 * @param bodyMap
	 *            the bodyMap to set
	 */
	public void setBodyMap(HashMap<String, String> bodyMap) {
		// Can be set to null. The management code then skips the body entirely.
		this.bodyMap = bodyMap;
	}

	/**
	 * @param callBack the callBack to set
	 */
	public void setCallBack(IHttpCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param charset the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * 设置所需要的头headermap
	 * 
	 * @param headerMap
	 *            the headerMap to set
	 */
	public void setHeaderMap(HashMap<String, String> headerMap) {
		// Can be set to null. The management code then adds no headers.
		this.headerMap = headerMap;
	}

	/**
	 * @param httpInterceptor the httpInterceptor to set
	 */
	public void setHttpInterceptor(IHttpInterceptor httpInterceptor) {
		this.httpInterceptor = httpInterceptor;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(NetworkConstant.HttpMethod method) {
		this.method = method;
	}

	/**
	 * @param parseObject the parseObject to set
	 */
	public void setParseObject(IHttpParseObject parseObject) {
		this.parseObject = parseObject;
	}

	/**
	 * @param requstType the requstType to set
	 */
	public void setRequstType(int requstType) {
		this.requstType = requstType;
	}

	/**
	 * @param isShowDialog the isShowDialog to set
	 */
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/**
	 * 设置请求的tag
	 * 
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 请求所用的网络库：NetworkConstant.VOLLEY_TYPE 或 XUTILS_TYPE
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param typeReference the typeReference to set
	 */
	public void setTypeReference(TypeReference typeReference) {
		this.typeReference = typeReference;
	}

	/**
	 * 设置请求的URL
	 * 
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
