package com.jd.mrd.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {

	/**
	 * The app's versionName from the manifest, "" when it can't be read.
	 */
	public static String getPkgVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			JDLog.e("PackageUtil", "getPkgVersionName " + e.getMessage());
			return "";
		}
	}
}
