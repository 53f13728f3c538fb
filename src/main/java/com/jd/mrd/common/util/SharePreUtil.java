/*
 * Gives callers the private preferences file named jd_common, so values written through it are
 * read back by any caller.
 */
package com.jd.mrd.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {

	private static final String JD_SHARED_PREFERENCES = "jd_common";

	public static SharedPreferences getJdSharedPreferences(Context context) {
		return context.getSharedPreferences(JD_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
}
