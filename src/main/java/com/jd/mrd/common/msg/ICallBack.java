package com.jd.mrd.common.msg;

/**
 * Receives each pushed message, one JSON object as text, on the socket's reader thread.
 */
public interface ICallBack {

	/**
	 * Runs on the reader thread, not the main thread; UI work has to be posted.
	 */
	void read(String json);
}
