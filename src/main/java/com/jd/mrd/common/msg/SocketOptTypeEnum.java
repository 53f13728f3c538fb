/*
 * Lists the operation codes placed in the socketOptType field of JSON sent to the server, such as
 * 1 for register and 3 for the client heartbeat that NIOClientNative sends.
 */
package com.jd.mrd.common.msg;

public enum SocketOptTypeEnum {
	/**
	 * 消息注册操作
	 */
	SOCKET_TYPE_REGISTER(1, "消息注册操作"),
	/**
	 * 消息的转发，两种socket消息转发 1:配送即时消息转发;2:对外部系统提供的saf接口数据转发
	 */
	SOCKET_TYPE_CLIENT_TRANSFORM(2, "消息转发操作, " + "两种socket消息转发 " + "1:配送即时消息转发;"
			+ "2:对外部系统提供的saf接口数据转发"), SOCKET_TYPE_CLIENT_HREAT(3, "移动客户端心跳操作"), SOCKET_TYPE_WEB_HEART(
			4, "web心跳消息操作"), SOCKET_TYPE_REPLY(5, "用户"), /** 其他操作 */
	SOCKET_TYPE_OTHER(100, "其他操作");

	private int type;
	private String desc;

	SocketOptTypeEnum(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public final int getType() {
		return type;
	}

	public final String getDesc() {
		return desc;
	}

	/**
	 * Setting a new code changes the shared constant, so all later register or heartbeat JSON
	 * carries the new value.
	 */
	public final void setType(int type) {
		this.type = type;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

}
