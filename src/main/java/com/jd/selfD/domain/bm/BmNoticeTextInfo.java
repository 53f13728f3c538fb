/*
 * A serializable bean for one text notice: its title and the url of its source, both kept as plain
 * strings.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;

/**
 * 文字公告.
 */
public class BmNoticeTextInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String sourceUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
