/*
 * Serializable carrier for one update decision: whether updating is mandatory and the APK download
 * address. It travels as Message.obj between the dialogs and the update handlers.
 */
package com.jd.mrd.common.update_apk;

import java.io.Serializable;

/**
 * 更新实体
 *  
 *
 */
public class UpdateBean implements Serializable {
	private static final long serialVersionUID = -2015022500001L;

	/**
	 * 是否必须更新
	 */
	private boolean isMustUpdate;
	/**
	 * 更新地址
	 */
	private String apkUrl;

	public String getApkUrl() {
		return apkUrl;
	}

	public boolean isMustUpdate() {
		return isMustUpdate;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setMustUpdate(boolean isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}

}
