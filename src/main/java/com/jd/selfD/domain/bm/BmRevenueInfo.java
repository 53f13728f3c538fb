/*
 * Holds one revenue record for a station: a settlement ID, the revenue amount, revenue and trade
 * dates, an order count, timestamps, yn, remark and status. Every accessor stores or returns its
 * field unchanged; nothing here derives revenue from the order count or checks the dates against
 * each other.
 */
package com.jd.selfD.domain.bm;

import java.math.BigDecimal;
import java.util.Date;

/**   
 * 自提点收益实体类.
 */
public class BmRevenueInfo {
	/**
	 * A nullable Long, unlike the primitive long id in BmMsgInfo and BmRegionInfo.
	 */
	private Long id;
	private String stationCode;
	private String stationName;
	/**
	 * Both settlementId and revenue are BigDecimal, so they hold exact decimal values; compare
	 * them with compareTo, since equals also compares scale and treats 1.0 and 1.00 as unequal.
	 */
	private BigDecimal settlementId;
	private BigDecimal revenue;
	private Date revenueDate;
	private Date tradeDate;
	private Integer orderCount;
	private Date createTime;
	private Date updateTime;
	private Integer yn;
	private String remark;
	private Integer status;

	public Date getCreateTime() {
		return createTime;
	}

	public Long getId() {
		return id;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public String getRemark() {
		return remark;
	}

	public BigDecimal getRevenue() {
		return revenue;
	}

	public Date getRevenueDate() {
		return revenueDate;
	}

	public BigDecimal getSettlementId() {
		return settlementId;
	}

	public String getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public Integer getStatus() {
		return status;
	}

	public Date getTradeDate() {
		return tradeDate;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public Integer getYn() {
		return yn;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRevenue(BigDecimal revenue) {
		this.revenue = revenue;
	}

	public void setRevenueDate(Date revenueDate) {
		this.revenueDate = revenueDate;
	}

	public void setSettlementId(BigDecimal settlementId) {
		this.settlementId = settlementId;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setYn(Integer yn) {
		this.yn = yn;
	}

}
