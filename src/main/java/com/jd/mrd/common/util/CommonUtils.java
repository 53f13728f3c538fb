package com.jd.mrd.common.util;

import com.jd.mrd.jdconvenience.b.Md5Util;

public class CommonUtils {

	/**
	 * The MD5 of the url in lower-case hex, used as the file name of a cached image.
	 */
	public static String urlToMd5(String url) {
		// The same url always gives the same name, so a cached file is found again.
		return Md5Util.md5(url);
	}
}
