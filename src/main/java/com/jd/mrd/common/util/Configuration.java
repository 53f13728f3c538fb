package com.jd.mrd.common.util;

/**
 * Settings of the threaded HTTP client (common.http).
 */
public class Configuration {

	/** Host put in front of a request url when the request uses the default host. */
	public static final String HOST = "https://gateway.example";

	public static final int MAX_DEFAULT_THREAD = 2;

	public static final int MAX_IMAGE_THREAD = 2;

	public static final int MAX_RETRY = 3;

	/**
	 * All three times are in milliseconds: 15 s, 20 s below, and 1 s between retries.
	 */
	public static final int MAX_TIME_OUT = 15 * 1000;

	public static final int MAX_READ_TIME_OUT = 20 * 1000;

	public static final int MAX_RETRY_TIME_MS = 1000;
}
