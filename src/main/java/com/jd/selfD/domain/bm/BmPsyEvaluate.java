/*
 * Carries one score record as a serializable bean: the person's ID and name, the station code and
 * name, the score date, content, value and order count, plus creation and update times, yn, remark
 * and status. Each accessor stores or returns its field unchanged, with no range check on the
 * score or the count. Every field is a wrapper or reference type, so any of them can be null until
 * it is set.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;
import java.util.Date;

/**   
 * 自提员评分实体类.
 */
public class BmPsyEvaluate implements Serializable {

	/**
	 * Fixed at 1 so that Java serialization does not compute an ID from the class shape;
	 * serialized data stays readable only while this value and the field layout remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer here, unlike the primitive long id in BmMsgInfo, so a record whose ID was never set
	 * reports null.
	 */
	private Integer id;

	/**
	 * 自提员ID
	 */
	private Integer psyId;

	/**
	 * 姓名
	 */
	private String psyName;

	/**
	 * 自提点编码
	 */
	private String stationCode;

	/**
	 * 自提点名称
	 */
	private String stationName;
	/**
	 * 评分日期
	 */
	private Date evaluateDate;

	/**
	 * 评分内容
	 */
	private String evaluateContent;

	/**
	 * 评分
	 */
	private Integer evaluateScore;

	/**
	 * 订单数
	 */
	private Integer orderCount;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 修改时间
	 */
	private Date updateTime;

	/**
	 * 逻辑标志位：0-失效，1-有效
	 */
	private Integer yn;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 状态
	 */
	private Integer status;

	/**
	 * 创建时间
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * 评分内容
	 */
	public String getEvaluateContent() {
		return evaluateContent;
	}

	public Date getEvaluateDate() {
		return evaluateDate;
	}

	public Integer getEvaluateScore() {
		return evaluateScore;
	}

	public Integer getId() {
		return id;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	/**
	 * 自提员ID
	 */
	public Integer getPsyId() {
		return psyId;
	}

	public String getPsyName() {
		return psyName;
	}

	public String getRemark() {
		return remark;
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

	/**
	 * 逻辑标志位：0-失效，1-有效
	 */
	public Integer getYn() {
		return yn;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public void setEvaluateDate(Date evaluateDate) {
		this.evaluateDate = evaluateDate;
	}

	public void setEvaluateScore(Integer evaluateScore) {
		this.evaluateScore = evaluateScore;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public void setPsyId(Integer psyId) {
		this.psyId = psyId;
	}

	public void setPsyName(String psyName) {
		this.psyName = psyName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
