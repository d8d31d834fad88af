/*
 * Produces the two request fields "t", the current time in seconds, and "o", the signature
 * SignUtils computes from the given params and that time.
 */
package com.ralvinex.account;

import com.ralvinex.utils.sign.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号基础类
 *
 */
public abstract class AccountBase {
	
	/**
	 * 签名
	 */
	public static Map<String, String> sign(Map<String, String> paramsMap) {
		// Seconds since the epoch: 1700000000123 ms becomes 1700000000, and that same value is
		// both signed and sent.
		long t = System.currentTimeMillis() / 1000;
		String sign = SignUtils.sign(paramsMap, String.valueOf(t));
		// 参数转化
		Map<String, String> signedParams = new HashMap<String, String>();
		// Only t and o are returned, so the caller has to merge them into its own parameters.
		signedParams.put("t", String.valueOf(t));
		signedParams.put("o", sign);
		return signedParams;
	}

}
