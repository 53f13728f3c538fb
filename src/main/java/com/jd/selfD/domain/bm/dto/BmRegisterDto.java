/*
 * Describes the station that a logged-in account belongs to: its type, lock and store status,
 * station name and address, the account's contact and pay details, and producer and thirdCode
 * values. It is a plain bag of properties filled by a setter for each field, with the call status
 * and error fields inherited from BaseDto. Fields not set by the caller keep their Java defaults.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.dto.BaseDto;

/**
 * 登录账号所属站点的信息 (getAccountByErpAccount).
 */
public class BmRegisterDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so an unset type reads as 0 and cannot be told apart from an explicit 0,
	 * unlike the Integer fields below.
	 */
	private int type;
	/**
	 * lockStatus, stationType and storeStatus are boxed Integers and stay null when never set;
	 * unboxing them into an int without a null check throws NullPointerException.
	 */
	private Integer lockStatus;
	private Integer stationType;
	private Integer storeStatus;
	/**
	 * The String fields from here on are stored exactly as given and are null until their setter
	 * runs.
	 */
	private String stationName;
	private String stationAddress;
	private String jdAccount;
	private String jdEmail;
	private String jdName;
	private String jdPhone;
	private String jdJobNumber;
	private String jdPayAccount;
	private String producer;
	private String thirdCode;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(Integer lockStatus) {
		this.lockStatus = lockStatus;
	}

	public Integer getStationType() {
		return stationType;
	}

	public void setStationType(Integer stationType) {
		this.stationType = stationType;
	}

	public Integer getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(Integer storeStatus) {
		this.storeStatus = storeStatus;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public String getJdAccount() {
		return jdAccount;
	}

	public void setJdAccount(String jdAccount) {
		this.jdAccount = jdAccount;
	}

	public String getJdEmail() {
		return jdEmail;
	}

	public void setJdEmail(String jdEmail) {
		this.jdEmail = jdEmail;
	}

	public String getJdName() {
		return jdName;
	}

	public void setJdName(String jdName) {
		this.jdName = jdName;
	}

	public String getJdPhone() {
		return jdPhone;
	}

	public void setJdPhone(String jdPhone) {
		this.jdPhone = jdPhone;
	}

	public String getJdJobNumber() {
		return jdJobNumber;
	}

	public void setJdJobNumber(String jdJobNumber) {
		this.jdJobNumber = jdJobNumber;
	}

	public String getJdPayAccount() {
		return jdPayAccount;
	}

	public void setJdPayAccount(String jdPayAccount) {
		this.jdPayAccount = jdPayAccount;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getThirdCode() {
		return thirdCode;
	}

	public void setThirdCode(String thirdCode) {
		this.thirdCode = thirdCode;
	}
}
