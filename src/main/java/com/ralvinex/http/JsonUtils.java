/*
 * Reads single values from JSON object text and returns fallback values instead of throwing.
 */
package com.ralvinex.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json
 *
 */
public final class JsonUtils {
	/**
	 * 返回字符串
	 */
	public static final String getString(String content, String key) {
		// Returns "" when the content does not parse, the key is missing or any other error is
		// thrown.
		String result = "";
		JSONObject jsonObj = parseJson(content);
		if (jsonObj != null) {
			try {
				result = jsonObj.get(key).toString();
			} catch (Throwable e) {
			}
		}
		return result;
	}

	/**
	 * 返回json_obj
	 */
	private static JSONObject parseJson(String content) {
		JSONObject json = null;
		try {
			if (content != null) {
				// If the text is not a JSON object, the cast fails and the Throwable catch turns
				// that into a null result.
				json = (JSONObject) new JSONTokener(content)
						.nextValue();
			}
		} catch (Throwable e) {
		}
		return json;
	}

	public static int getInt(String content, String key) {
		// Returns -1 for unparsable content, a missing key or a value that is not an int.
		int result = -1;
		JSONObject jsonObj = parseJson(content);
		if (jsonObj != null) {
			try {
				result = jsonObj.getInt(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
