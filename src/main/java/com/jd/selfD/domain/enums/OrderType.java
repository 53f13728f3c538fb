/*
 * Maps the deleted state of an order's validity flag to its stored integer 0, read through
 * getValue.
 */
package com.jd.selfD.domain.enums;

/**
 * 订单的有效标记 (orderYn): 0 表示已删除.
 */
public enum OrderType {
	ORDER_DELETE(0);

	private final int value;

	OrderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
