/*
 * A BaseDto reply that carries the industry list. Its property name bmIndustryList must match the
 * reply's key for fastjson to fill it.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmIndustryInfo;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 行业列表 (getIndustry).
 */
public class BmIndustryResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the reply has no list, not empty.
	 */
	private List<BmIndustryInfo> bmIndustryList;

	public List<BmIndustryInfo> getBmIndustryList() {
		return bmIndustryList;
	}

	public void setBmIndustryList(List<BmIndustryInfo> bmIndustryList) {
		this.bmIndustryList = bmIndustryList;
	}
}
