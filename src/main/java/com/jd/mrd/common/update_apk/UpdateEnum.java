/*
 * Update states keyed by integer codes. onResponse compares these codes against the server's
 * updateStatus field; each state also has a display description.
 */
package com.jd.mrd.common.update_apk;

public enum UpdateEnum {
	/** 强制更新 */
	MUST_UPDATE_STATE(1, "强制更新"),

	/** 不能更新 */
	CAN_NOT_UPDATE_STATE(2, "不能更新"),

	/** 可以更新 */
	CAN_UPDATE_STATE(3, "可以跟新");

	private int state;
	private String desc;

	private UpdateEnum(int state, String desc) {
		this.state = state;
		this.desc = desc;
	}

	public final String getDesc() {
		return desc;
	}

	public final int getState() {
		return state;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	public final void setState(int state) {
		this.state = state;
	}

}
