/*
 * Holds one cabinet user account as a Serializable set of private fields with plain getters and
 * setters: account names on several systems, two password fields, status and type codes, contact
 * data and a station code. Only toString does more than pass a value through, and it writes a
 * subset of the fields with the password masked.
 */
package com.jd.selfD.domain;

import java.io.Serializable;

/**
 * 柜子用户表对应实体
 */
public class CabinetUser implements Serializable{
    /**
     * A fixed serialVersionUID keeps streams written by one build readable by another as long as
     * it stays unchanged; changing it makes older serialized users fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6038757081885762524L;
	/**
	 * 主键 id
	 */
	private Integer id;
	
	/**
	 * 终端账号
	 */
	private String endpointAccount;

	/**
	 * ERP系统账号
	 */
	private String erpAccount;

	/**
	 * 用户真实姓名
	 */
	private String realName;

	/**
	 * 登陆密码
	 */
	private String password;

	/**
	 * 状态
	 */
	private Integer status;

	/**
	 * 用户类型
	 */
	private Integer type;

	/**
	 * ERP系统该用户的用户id
	 */
	private Integer erpId;

	/**
	 * 电子邮件
	 */
	private String email;

	/**
	 * 工号
	 */
	private String jobNumber;
	
	/**
	 * 站点编号
	 */
	private String stationCode;
	
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 京东账号
	 */
	private String jdUserName;
	
	/**
	 * 京东密码
	 */
	private String jdPassWord;
	
	/**
	 * userName3pl has no comment and is not written by toString; like the other fields it is
	 * stored exactly as passed.
	 */
	private String userName3pl;

	public String getEmail() {
		return email;
	}

	public String getEndpointAccount() {
		return endpointAccount;
	}

	public String getErpAccount() {
		return erpAccount;
	}

	public Integer getErpId() {
		return erpId;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * jdPassWord is a second password field, separate from password; the setters for both store
	 * the string as given with no checks.
	 */
	public String getJdPassWord() {
		return jdPassWord;
	}

	public String getJdUserName() {
		return jdUserName;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getRealName() {
		return realName;
	}

	public String getStationCode() {
		return stationCode;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getType() {
		return type;
	}

	public String getUserName3pl() {
		return userName3pl;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setEndpointAccount(final String endpointAccount) {
		this.endpointAccount = endpointAccount;
	}

	public void setErpAccount(final String erpAccount) {
		this.erpAccount = erpAccount;
	}

	public void setErpId(final Integer erpId) {
		this.erpId = erpId;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setJdPassWord(final String jdPassWord) {
		this.jdPassWord = jdPassWord;
	}

	public void setJdUserName(final String jdUserName) {
		this.jdUserName = jdUserName;
	}

	public void setJobNumber(final String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public void setRealName(final String realName) {
		this.realName = realName;
	}

	public void setStationCode(final String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStatus(final Integer status) {
		this.status = status;
	}

	public void setType(final Integer type) {
		this.type = type;
	}

	public void setUserName3pl(final String userName3pl) {
		this.userName3pl = userName3pl;
	}

	/**
	 * Writes fields from id to phone; jdUserName, jdPassWord and userName3pl are left out, and a
	 * null password prints as null while any other value, whatever its length, prints as six
	 * asterisks.
	 */
	@Override
	public String toString() {
		// the password is masked so it never ends up in logs
		return "CabinetUser [id=" + id + ", endpointAccount=" + endpointAccount + ", erpAccount=" + erpAccount
				+ ", realName=" + realName + ", password=" + (password == null ? null : "******") + ", status=" + status + ", type=" + type
				+ ", erpId=" + erpId + ", email=" + email + ", jobNumber=" + jobNumber + ", stationCode="
				+ stationCode + ", phone=" + phone + "]";
	}
	
	
}
