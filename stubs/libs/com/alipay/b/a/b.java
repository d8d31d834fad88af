/*
 * Stand-in for the Alipay SDK's order helper (obfuscated class com.alipay.b.a.b) and its pay call,
 * which no Maven registry serves. The order string and its RSA2 (SHA256withRSA) signature are
 * computed for real. pay() takes the signed order and answers "cancelled/not paid": no money
 * moves. Only a test's own call to setTestPaid(true) makes it answer paid.
 */
package com.alipay.b.a;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class b {

    private static boolean testPaid;

    /** Tests only. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** The order's parameters as "k=v&..." by key, each value URL-encoded (UTF-8). */
    public static String a(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * "sign=" and the URL-encoded Base64 SHA256withRSA signature of the raw "k=v&..." by key,
     * made with the PKCS#8 (Base64) private key; null when the key is not a valid RSA key.
     */
    public static String a(Map<String, String> params, String rsa2PrivateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsa2PrivateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(join(params, false).getBytes("UTF-8"));
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The wallet's pay call; blocks until the cashier answers. Answers resultStatus ("9000" paid,
     * "6001" cancelled/not paid, "4000" an unsigned order) and memo.
     */
    public static Map<String, String> pay(String orderInfo) {
        boolean signed = false;
        for (String part : String.valueOf(orderInfo).split("&")) {
            signed |= part.startsWith("sign=") && part.length() > "sign=".length();
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", !signed ? "4000" : testPaid ? "9000" : "6001");
        result.put("memo", !signed ? "order not signed" : testPaid ? "paid" : "cancelled/not paid");
        return result;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
