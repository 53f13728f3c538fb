/*
 * A serializable bean for one industry, holding its id and display name; BmIndustryResDto carries
 * a list of them.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;

/**
 * 行业.
 */
public class BmIndustryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An Integer, so an id missing from the reply stays null, not 0.
	 */
	private Integer industryId;
	private String industryName;

	public Integer getIndustryId() {
		return industryId;
	}

	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}
}
