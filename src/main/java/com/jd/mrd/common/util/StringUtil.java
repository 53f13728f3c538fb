package com.jd.mrd.common.util;

import java.nio.charset.Charset;

/**
 * String and byte helpers of the common library; the message reader uses the byte and JSON ones
 * to cut the pushed UTF-8 stream into single JSON messages.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// Text that is only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Copies len bytes of src starting at off.
	 */
	public static byte[] divideBytes(byte[] src, int off, int len) {
		byte[] result = new byte[len];
		// off + len must not pass src.length, or arraycopy throws.
		System.arraycopy(src, off, result, 0, len);
		return result;
	}

	/**
	 * Joins head (may be null) and body into one array; both are bytes of the given charset.
	 */
	public static byte[] contactByte(byte[] head, byte[] body, Charset cs) {
		// With no head the body array itself is returned, not a copy.
		if (head == null || head.length == 0) {
			return body;
		}
		byte[] result = new byte[head.length + body.length];
		System.arraycopy(head, 0, result, 0, head.length);
		System.arraycopy(body, 0, result, head.length, body.length);
		return result;
	}

	/**
	 * Number of bytes at the end of a UTF-8 array that belong to a character not yet complete,
	 * 0 when the array ends on a whole character.
	 */
	public static int inValidCharInRearFail(byte[] bytes) {
		// A UTF-8 character is at most 4 bytes, so at most 3 trailing bytes can belong to an
		// unfinished one.
		for (int back = 1; back <= 3 && back <= bytes.length; back++) {
			int b = bytes[bytes.length - back] & 0xFF;
			if ((b & 0xC0) == 0x80) {
				continue; // continuation byte, look further back for the lead byte
			}
			int need = (b & 0xE0) == 0xC0 ? 2 : (b & 0xF0) == 0xE0 ? 3 : (b & 0xF8) == 0xF0 ? 4 : 1;
			// Example: an array ending in E4 B8 finds lead E4 at back 2, which needs 3 bytes, so 2
			// bytes are held back for the next read.
			return need > back ? back : 0;
		}
		// Three continuation bytes at the end can only close a full 4-byte character.
		return 0;
	}

	/**
	 * Number of complete JSON objects in the buffer.
	 */
	public static int jsonNum(StringBuffer buffer) {
		int num = 0;
		int start = 0;
		int end;
		// Each search starts just after the previous object, so objects are counted one after
		// another.
		while ((end = jsonEnd(buffer, start)) > 0) {
			num++;
			start = end;
		}
		return num;
	}

	/**
	 * Takes the first complete JSON object out of the buffer, dropping what stands before it;
	 * null when there is none.
	 */
	public static String readJson(StringBuffer buffer) {
		// end > 0 only when a closing brace balanced an opening one.
		int end = jsonEnd(buffer, 0);
		if (end <= 0) {
			return null;
		}
		// Starts at the first "{", which is where jsonEnd began counting depth.
		String json = buffer.substring(buffer.indexOf("{"), end);
		// Deletes up to end, so any text before the object goes with it.
		buffer.delete(0, end);
		return json;
	}

	/**
	 * Index after the closing brace of the first JSON object at or after from, or -1.
	 */
	private static int jsonEnd(StringBuffer buffer, int from) {
		int depth = 0;
		boolean inString = false;
		for (int i = from; i < buffer.length(); i++) {
			char c = buffer.charAt(i);
			if (inString) {
				if (c == '\\') {
					// Skips the escaped character, so \" does not end the string.
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"' && depth > 0) {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && depth > 0) {
				depth--;
				if (depth == 0) {
					return i + 1;
				}
			}
		}
		return -1;
	}
}
