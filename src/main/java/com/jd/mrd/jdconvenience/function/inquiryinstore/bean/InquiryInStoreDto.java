package com.jd.mrd.jdconvenience.function.inquiryinstore.bean;

/**
 * An order of searchOrderByState in the in-store query; status is what the list shows
 * (1 not picked up, 2 overdue, 3 refused).
 */
public class InquiryInStoreDto {

	private String orderNum;
	private Integer type;
	private Integer overdueState;
	private Integer status;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOverdueState() {
		return overdueState;
	}

	public void setOverdueState(Integer overdueState) {
		this.overdueState = overdueState;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
