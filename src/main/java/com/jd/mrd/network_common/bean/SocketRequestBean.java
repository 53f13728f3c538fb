/*
 * Adds a target host and port to the request bean; the inherited fields carry the rest.
 */
package com.jd.mrd.network_common.bean;

/**
 * socket请求的bean：服务器的地址和端口，bodyMap 作为一行JSON发送
 */
public class SocketRequestBean<T> extends HttpRequestBean<T> {
	// 服务器地址
	protected String host;
	// 服务器端口
	protected int port;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
