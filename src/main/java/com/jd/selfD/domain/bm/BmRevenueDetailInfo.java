/*
 * A serializable pair of an order number and what that order earned.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一笔结算中每单的收益.
 */
public class BmRevenueDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderNum;
	/**
	 * BigDecimal keeps amounts exact, so adding details avoids binary rounding such as 0.1 + 0.2
	 * giving 0.30000000000000004.
	 */
	private BigDecimal revenue;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public BigDecimal getRevenue() {
		return revenue;
	}

	public void setRevenue(BigDecimal revenue) {
		this.revenue = revenue;
	}
}
