package com.jd.mrd.common.view;

import android.app.Activity;

/**
 * Static entry of the loading overlay that the screens use around a request or a page load; it
 * shows and hides the one overlay of CommonLoadingDialog.
 */
public class LoadingDialog {

	public static void show(Activity activity) {
		// Every call goes to the instance from getInstanceDialog(), so show and dismiss act on one
		// overlay.
		CommonLoadingDialog.getInstanceDialog().showDialog(activity);
	}

	public static void show(Activity activity, String msg) {
		CommonLoadingDialog.getInstanceDialog().showDialog(activity, msg);
	}

	public static void dismiss(Activity activity) {
		CommonLoadingDialog.getInstanceDialog().dismissDialog(activity);
	}
}
