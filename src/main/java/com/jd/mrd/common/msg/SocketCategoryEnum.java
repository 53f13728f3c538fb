/*
 * Lists the socket message categories a client can receive, each with a numeric code.
 * appendCategory joins the chosen codes into a comma-separated string, such as the socketCategory
 * parameter of ReplyMessage.replyMessage.
 */
package com.jd.mrd.common.msg;

public enum SocketCategoryEnum {

	/** 配送即时消息 */
	SOCKET_CATEGORY_DELIVERY_MESSAGE(1, "配送即时消息"),
	/** 配送订单分配消息 */
	SOCKET_CATEGORY_O2O_ORDER(2, "配送订单分配消息"),

	/**
	 * 精明管家消息
	 */
	SOCKET_CATEGORY_JMGG_ORDER(3, "精明管家消息"),

	/** 知识库消息 */
	SOCKET_CATEGORY_KNOWLEDGE_MESSAGE(4, "知识库消息");

	private int socketCategory;
	private String desc;

	SocketCategoryEnum(int socketCategory, String desc) {
		this.socketCategory = socketCategory;
		this.desc = desc;
	}

	/**
	 * <p>
	 * Description: 拼装socket category
	 * </p>
	 */
	public static String appendCategory(SocketCategoryEnum... sces) {
		// Example: appendCategory(SOCKET_CATEGORY_DELIVERY_MESSAGE, SOCKET_CATEGORY_JMGG_ORDER)
		// gives "1,3". Calling it with no arguments gives "", only a null array gives null, and a
		// null element throws.
		if (sces != null) {
			StringBuffer sb = new StringBuffer();			
			for (int i = 0; i < sces.length; i++) {
				SocketCategoryEnum sce = sces[i];
				if (i == sces.length - 1) {
					sb.append(sce.getSocketCategory());
				} else {
					sb.append(sce.getSocketCategory()).append(",");
				}
			}
			
			return sb.toString();
		}

		return null;
	}

	public final String getDesc() {
		return desc;
	}

	public final int getSocketCategory() {
		return socketCategory;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Changing the code alters the shared constant for every user of this category.
	 */
	public final void setSocketCategory(int socketCategory) {
		this.socketCategory = socketCategory;
	}

}
