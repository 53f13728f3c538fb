/*
 * Holds one notice record: title, cover, content, a picture index, display settings, a pinned flag
 * and time, a display window, a source type, a remark and a creation time. Apart from
 * getSourceTypeLiteral, which computes a label from sourceType, every accessor just stores or
 * returns its field.
 */
package com.jd.selfD.domain.bm;

import java.util.Date;

/**   
 * 自提点公告表.
 */
public class BmNoticeInfo {

	private Integer id;
	private String title;
	private String cover;
	private String content;
	/**
	 * Integer, so it can be null, unlike pictureIndex in BmNoticePictureInfo, which is a primitive
	 * int.
	 */
	private Integer showPictureIndex;
	/**
	 * showType, topYn and showYn are primitives and read 0 until set, while the Integer fields
	 * here read null.
	 */
	private int showType;
	private int topYn;
	/**
	 * topTime, showStartTime and showEndTime are stored as given; nothing in this class checks
	 * that the start precedes the end or ties topTime to topYn.
	 */
	private Date topTime;
	private int showYn;
	private Date showStartTime;
	private Date showEndTime;
	private Integer sourceType;
	private String remark;
	private Date createTime;
	private String sourceTypeLiteral;

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Integer getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

	public Date getShowEndTime() {
		return showEndTime;
	}

	public Integer getShowPictureIndex() {
		return showPictureIndex;
	}

	public Date getShowStartTime() {
		return showStartTime;
	}

	public int getShowType() {
		return showType;
	}

	public int getShowYn() {
		return showYn;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	/**
	 * Derived from sourceType on every call; the sourceTypeLiteral field and its setter are
	 * ignored here. Values 1 to 4 map to their labels, e.g. 3 gives "促销公告"; anything else,
	 * or no source type, gives "其他".
	 */
	public String getSourceTypeLiteral() {
		// The null test has to come first, because each later comparison against an int literal
		// unboxes sourceType and would throw NullPointerException on null. A value such as 5 fails
		// all four numeric tests and reaches the final branch.
		return sourceType == null?"其他":sourceType == 1?"紧急通知"
				:sourceType == 2?"企业动态"
						:sourceType == 3?"促销公告"
								:sourceType == 4?"热点主播"
										:"其他";
	}

	public String getTitle() {
		return title;
	}

	public Date getTopTime() {
		return topTime;
	}

	public int getTopYn() {
		return topYn;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShowEndTime(Date showEndTime) {
		this.showEndTime = showEndTime;
	}

	public void setShowPictureIndex(Integer showPictureIndex) {
		this.showPictureIndex = showPictureIndex;
	}

	public void setShowStartTime(Date showStartTime) {
		this.showStartTime = showStartTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShowYn(int showYn) {
		this.showYn = showYn;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public void setSourceTypeLiteral(String sourceTypeLiteral) {
		this.sourceTypeLiteral = sourceTypeLiteral;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopTime(Date topTime) {
		this.topTime = topTime;
	}

	public void setTopYn(int topYn) {
		this.topYn = topYn;
	}
}
