package com.jd.mrd.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jd.mrd.common.device.DeviceUtils;

public class PackageUtil {

	/**
	 * The app's versionName from the manifest, "" when it can't be read.
	 */
	public static String getPkgVersionName(Context context) {
		PackageInfo info = DeviceUtils.getPackageInfo(context);
		// Never null, so callers can put it into text or requests without a check.
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
