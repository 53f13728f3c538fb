/*
 * Holds one order as parsed from the searchOrderByState reply: its number, type codes and flags.
 * filterOrders overwrites status with 1 for type 5 and with 3 for type 4 with recoveryFlag 1. The
 * adapter then reads status to choose the row's label.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.bean;

public class InquiryHistoryDto {

	private String orderNum;
	private Integer type;
	private Integer recoveryFlag;
	private Integer overdueState;
	/*状态1待揽收3拒签*/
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

	public Integer getRecoveryFlag() {
		return recoveryFlag;
	}

	public void setRecoveryFlag(Integer recoveryFlag) {
		this.recoveryFlag = recoveryFlag;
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
