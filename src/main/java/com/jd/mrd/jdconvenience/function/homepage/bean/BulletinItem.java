/*
 * Holds one bulletin entry as two strings, its message text and a destination address, each
 * exposed through a plain getter and setter.
 */
package com.jd.mrd.jdconvenience.function.homepage.bean;

public class BulletinItem {
	private String bulletinDesUrl;
	public String getBulletinDesUrl() {
		return bulletinDesUrl;
	}
	public void setBulletinDesUrl(String bulletinDesUrl) {
		this.bulletinDesUrl = bulletinDesUrl;
	}
	private String bulletinMsg;
	
	public String getBulletinMsg() {
		return bulletinMsg;
	}
	public void setBulletinMsg(String bulletinMsg) {
		this.bulletinMsg = bulletinMsg;
	}
}
