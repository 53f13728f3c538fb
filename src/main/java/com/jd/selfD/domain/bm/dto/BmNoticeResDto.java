/*
 * Holds the two notice lists shown on the home page, one of picture notices and one of text
 * notices, next to the status fields from BaseDto. The lists are set and read independently, so
 * either can be present while the other is still null.
 */
package com.jd.selfD.domain.bm.dto;

import com.jd.selfD.domain.bm.BmNoticePictureInfo;
import com.jd.selfD.domain.bm.BmNoticeTextInfo;
import com.jd.selfD.domain.dto.BaseDto;
import java.util.List;

/**
 * 首页的图片公告和文字公告.
 */
public class BmNoticeResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/**
	 * Picture notices, filled only through setNoticePictureList.
	 */
	private List<BmNoticePictureInfo> noticePictureList;
	/**
	 * Text notices, kept apart from the picture list so each can be empty or absent on its own.
	 */
	private List<BmNoticeTextInfo> noticeTextList;

	public List<BmNoticePictureInfo> getNoticePictureList() {
		return noticePictureList;
	}

	public void setNoticePictureList(List<BmNoticePictureInfo> noticePictureList) {
		this.noticePictureList = noticePictureList;
	}

	public List<BmNoticeTextInfo> getNoticeTextList() {
		return noticeTextList;
	}

	public void setNoticeTextList(List<BmNoticeTextInfo> noticeTextList) {
		this.noticeTextList = noticeTextList;
	}
}
