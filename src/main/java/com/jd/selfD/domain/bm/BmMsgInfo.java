/*
 * Carries one message record as a plain serializable bean: station name and code, an endpoint
 * account, the message text, its source, type, status and yn values, two names, a remark and two
 * timestamps. Each field is read and written through a getter and setter pair that stores and
 * returns the value as given, with no checks or conversion.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;
import java.util.Date;

/**   
 * 消息实体类.
 */
public class BmMsgInfo implements Serializable {


	/**
	 * Fixed so that instances serialized earlier stay readable after this class is recompiled;
	 * changing it makes earlier serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3410320665299066610L;
	
	/**
	 * Primitive, so a new instance reports 0 rather than null until setId is called.
	 */
	private long id;
	
	private String stationName;
	
    private String stationCode;
	
	private String endpointAccount;
	
	private String msgInfo;
	
	private String source;
	
	/**
	 * The Date objects are stored and returned by reference, so a caller that mutates a Date it
	 * passed in or got back also changes this record.
	 */
	private Date createTime;
	
	private String remark;
	
	private String realName;
	
	private String erpAccount;
	
	private Date updateTime;
	
	private Integer yn;
	
	private Integer status;
	
	private Integer msgType;

	public Date getCreateTime() {
		return createTime;
	}

	public String getEndpointAccount() {
		return endpointAccount;
	}

	public String getErpAccount() {
		return erpAccount;
	}

	public long getId() {
		return id;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public String getRealName() {
		return realName;
	}

	public String getRemark() {
		return remark;
	}

	public String getSource() {
		return source;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public Integer getYn() {
		return yn;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndpointAccount(String endpointAccount) {
		this.endpointAccount = endpointAccount;
	}

	public void setErpAccount(String erpAccount) {
		this.erpAccount = erpAccount;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSource(String source) {
		this.source = source;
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

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setYn(Integer yn) {
		this.yn = yn;
	}


}
