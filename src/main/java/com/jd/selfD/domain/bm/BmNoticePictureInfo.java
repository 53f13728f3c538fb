/*
 * Holds one picture of a notice: its index as a primitive int that defaults to 0, and two URL
 * strings, each behind a plain getter and setter.
 */
package com.jd.selfD.domain.bm;

/**   
 * 公告图片信息.
 */
public class BmNoticePictureInfo {
	private int pictureIndex;
	private String pictureUrl;
	private String sourceUrl;

	public int getPictureIndex() {
		return pictureIndex;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setPictureIndex(int pictureIndex) {
		this.pictureIndex = pictureIndex;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
