package com.dalvolin.net;

import com.ralvinex.http.JsonUtils;

/**
 * The pay side's name for com.ralvinex.http.JsonUtils: a value as text ("" when missing, nested
 * objects as JSON text) and an int (-1 when missing).
 */
public final class NetResponseParser {

	public static String getString(String content, String key) {
		return JsonUtils.getString(content, key);
	}

	/**
	 * A stored value of -1 reads the same as a missing one.
	 */
	public static int getInt(String content, String key) {
		return JsonUtils.getInt(content, key);
	}
}
