/*
 * Reads the screen width in pixels from the activity's default display, whose metrics getMetrics
 * fills in place.
 */
package com.jd.mrd.common.device;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DPIUtil {

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreen_width(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
