package com.jd.mrd.common.msg;

/**
 * Addresses of the message server: its socket for register, heartbeat and pushed messages, and
 * its HTTP side for acknowledgements. Each comes from a setting (jdc.msg.host, jdc.msg.port,
 * jdc.msg.http) and falls back to the server's own address.
 */
public class ClientConfig {

	/** True: the live message server; false: the test one. */
	public static boolean isRealServer = true;

	/** True makes every update check answer "must update" (for trying the update flow). */
	public static boolean isMustUpdateForTest = false;

	/**
	 * Uses the isRealServer parameter, not the static field of the same name.
	 */
	public static String getHttpServerAddress(boolean isRealServer) {
		// A jdc.msg.http system property overrides both built-in addresses.
		return System.getProperty("jdc.msg.http", isRealServer ? "http://msg.example" : "http://msg-test.example");
	}

	public static String getSocketHost() {
		return System.getProperty("jdc.msg.host", isRealServer ? "msg.example" : "msg-test.example");
	}

	public static int getSocketPort() {
		// A jdc.msg.port value that is not a number throws NumberFormatException.
		return Integer.parseInt(System.getProperty("jdc.msg.port", "9999"));
	}
}
