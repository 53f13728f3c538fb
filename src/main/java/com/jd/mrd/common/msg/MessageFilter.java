package com.jd.mrd.common.msg;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Drops a pushed message that came before: messages are known by their "uuid", or by their whole
 * text when they have none; the last 100 are remembered.
 */
public class MessageFilter {

	private static final int MAX_REMEMBERED = 100;

	private static final LinkedHashSet<String> received = new LinkedHashSet<String>();

	public static synchronized boolean isRepeatMessage(String json) {
		String key = json;
		try {
			String uuid = new JSONObject(json).optString("uuid");
			if (uuid.length() > 0) {
				key = uuid;
			}
		} catch (Exception e) {
			// not JSON: the text itself is the key
		}
		// add is false for a key already held; a repeat is neither stored again nor moved to the
		// newest place.
		if (!received.add(key)) {
			return true;
		}
		if (received.size() > MAX_REMEMBERED) {
			// The iterator starts at the oldest key, so the 101st key pushes that one out.
			Iterator<String> oldest = received.iterator();
			oldest.next();
			oldest.remove();
		}
		return false;
	}
}
