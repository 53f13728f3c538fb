/*
 * Carries the regions one level below a chosen area, as a list of BmRegionInfo plus the BaseDto
 * status fields.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmRegionInfo;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 下一级地区列表 (getStoreAddress).
 */
public class BmStoreAddressResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setRegionInfoList runs; an empty list and a missing list are different states for
	 * callers.
	 */
	private List<BmRegionInfo> regionInfoList;

	public List<BmRegionInfo> getRegionInfoList() {
		return regionInfoList;
	}

	public void setRegionInfoList(List<BmRegionInfo> regionInfoList) {
		this.regionInfoList = regionInfoList;
	}
}
