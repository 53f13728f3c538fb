/*
 * Holds one order search result: an order number and four Integer codes, type, overtimeFalt,
 * overdueState and recoveryFlag, each null until its setter is called.
 */
package com.jd.selfD.domain.bm;

/**   
 * 订单搜索结果实体类.
 */
public class BmSearchOrderResult {
	private Integer type;

	private String orderNum;

	/**
	 * The field, getter and setter all use the spelling overtimeFalt, so any mapping by property
	 * name must use that spelling too.
	 */
	private Integer overtimeFalt;

	private Integer overdueState;

	private Integer recoveryFlag;

	public String getOrderNum() {
		return orderNum;
	}

	public Integer getOverdueState() {
		return overdueState;
	}

	public Integer getOvertimeFalt() {
		return overtimeFalt;
	}

	public Integer getRecoveryFlag() {
		return recoveryFlag;
	}

	public Integer getType() {
		return type;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOverdueState(Integer overdueState) {
		this.overdueState = overdueState;
	}

	public void setOvertimeFalt(Integer overtimeFalt) {
		this.overtimeFalt = overtimeFalt;
	}

	public void setRecoveryFlag(Integer recoveryFlag) {
		this.recoveryFlag = recoveryFlag;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
