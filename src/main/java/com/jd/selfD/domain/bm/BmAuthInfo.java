/*
 * Holds one station authorization record as a plain mutable bean: two groups of names, accounts
 * and times for the two parties, a status, and audit fields. It performs no validation and, unlike
 * the merchant beans beside it, does not implement Serializable. Every field is a wrapper or
 * reference type, so any field left unset reads as null.
 */
package com.jd.selfD.domain.bm;

import java.util.Date;

public class BmAuthInfo {
	private Long id;
	/**
	 * The three supply* strings and supplyTime form one party's group. The three auther* strings
	 * and authorTime form the matching group for the other party.
	 */
	private String supplyRealName;
	private String supplyEndpointAccount;
	private String supplyErpAccount;
	private Date supplyTime;
	private String autherRealName;
	private String autherEndpointAccount;
	private String autherErpAccount;
	/**
	 * Spelled author here, while the related name and account fields use auther; the accessors
	 * follow the same spelling as getAuthorTime and setAuthorTime.
	 */
	private Date authorTime;
	/**
	 * Boxed status code with no values defined in this class. Comparing it with == against another
	 * Integer compares references, so compare it with equals.
	 */
	private Integer status;
    private String stationCode;
    private String stationName;
	private Date updateTime;
	private Date createTime;
	/**
	 * Like status, an Integer that stays null until it is set.
	 */
	private Integer yn;
	private String remark;

	public String getAutherRealName() {
		return this.autherRealName;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAutherEndpointAccount() {
		return this.autherEndpointAccount;
	}

	public void setAutherRealName(String autherRealName) {
		this.autherRealName = autherRealName;
	}

	public void setAutherEndpointAccount(String autherEndpointAccount) {
		this.autherEndpointAccount = autherEndpointAccount;
	}

	public String getAutherErpAccount() {
		return this.autherErpAccount;
	}

	public void setAutherErpAccount(String autherErpAccount) {
		this.autherErpAccount = autherErpAccount;
	}

	public Date getAuthorTime() {
		return this.authorTime;
	}

	public void setAuthorTime(Date authorTime) {
		this.authorTime = authorTime;
	}

	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getYn() {
		return this.yn;
	}

	public void setYn(Integer yn) {
		this.yn = yn;
	}

	public Date getSupplyTime() {
		return this.supplyTime;
	}

	public void setSupplyTime(Date supplyTime) {
		this.supplyTime = supplyTime;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSupplyRealName() {
		return this.supplyRealName;
	}

	public void setSupplyRealName(String supplyRealName) {
		this.supplyRealName = supplyRealName;
	}

	public String getSupplyEndpointAccount() {
		return this.supplyEndpointAccount;
	}

	public void setSupplyEndpointAccount(String supplyEndpointAccount) {
		this.supplyEndpointAccount = supplyEndpointAccount;
	}

	public String getSupplyErpAccount() {
		return this.supplyErpAccount;
	}

	public void setSupplyErpAccount(String supplyErpAccount) {
		this.supplyErpAccount = supplyErpAccount;
	}
}
