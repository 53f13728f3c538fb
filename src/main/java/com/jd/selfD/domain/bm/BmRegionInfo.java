/*
 * Holds one region entry: a region ID, a parent region ID, a name, a long id, two timestamps and
 * yn, each behind a plain getter and setter.
 */
package com.jd.selfD.domain.bm;

import java.util.Date;

/**   
 * 地区信息实体类.
 */
public class BmRegionInfo {
	private Date createTime;

	private long id;
	
	private Integer parentRegionId;
	
	private Integer regionId;
	
	private String regionName;
	
	private Date updateTime;
	
	/**
	 * A String here, while the other classes in this package keep yn as an Integer, so it is
	 * compared with strings rather than numbers.
	 */
	private String yn;

	public Date getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}


	public Integer getParentRegionId() {
		return parentRegionId;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}

	public String getYn() {
		return yn;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setParentRegionId(Integer parentRegionId) {
		this.parentRegionId = parentRegionId;
	}


	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}


	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}


	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setYn(String yn) {
		this.yn = yn;
	}
}
