/*
 * Holds the result of a client update check: the latest version's name and description, an update
 * status code, whether an update is available, whether the client is barred from use, the package
 * size and the download address. Its fields are only set and read through plain getters and
 * setters with no checks. Any field not set keeps its Java default of null, 0 or false.
 */
package com.jd.mrd.jdconvenience.function.update.bean;

public class DownloadVO {
	/** 最新版本名 */
	private String versionName;
	/** 最新版本描述 */
	private String versionDesc;
	/** 更新状态 */
	private int updateStatus;
	/** 是否可更新 true-可更新 false-不可更新*/
	private boolean updatable;
	/** 是否禁止使用客户端*/
	private boolean forbidden;
	/** 客户端应用大小*/
	private long fileStorage;
	/** 客户端下载地址*/
	private String downloadClientUrl;
	public String getDownloadClientUrl() {
		return downloadClientUrl;
	}
	public long getFileStorage() {
		return fileStorage;
	}
	public int getUpdateStatus() {
		return updateStatus;
	}
	public String getVersionDesc() {
		return versionDesc;
	}
	public String getVersionName() {
		return versionName;
	}
	public boolean isForbidden() {
		return forbidden;
	}
	public boolean isUpdatable() {
		return updatable;
	}
	public void setDownloadClientUrl(String downloadClientUrl) {
		this.downloadClientUrl = downloadClientUrl;
	}
	public void setFileStorage(long fileStorage) {
		this.fileStorage = fileStorage;
	}
	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
	}
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
}
