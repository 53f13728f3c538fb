package com.jd.mrd.common.util;

import java.security.MessageDigest;

public class CommonUtils {

	/**
	 * The MD5 of the url in lower-case hex, used as the file name of a cached image.
	 */
	public static String urlToMd5(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			JDLog.e("CommonUtils", "urlToMd5 " + e.getMessage());
			return String.valueOf(url.hashCode());
		}
	}
}
