/*
 * Base for update listeners: subclasses fill the shared activity and appName fields through the
 * two setters.
 */
package com.jd.mrd.common.update_apk;

import android.app.Activity;

/**
 * 
 * 由子类通过重载的方法提供 activity 与 appName
 * 
 */
public abstract class AppInfotHolder {
	protected String appName;
	protected Activity activity;

	protected abstract void setAppName();

	protected abstract void setActivity();

}
