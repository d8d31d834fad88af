package com.ralvinex.utils.sign;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the request parameters in encrypted mode (AccountBase.sign): the request then
 * carries only "t" (epoch seconds) and "o" = sign(params, t).
 *
 * o = Base64( AES/ECB/PKCS5Padding( k1=v1&k2=v2&... ) ) with
 *  - the pairs sorted by key, keys and values URL-encoded (UTF-8), null values as "";
 *  - the AES-128 key = MD5(KEY_PREFIX + t) (16 bytes);
 *  - Base64 with padding and without line breaks.
 * The server reverses these steps with the t it receives.
 */
public final class SignUtils {

    /**
     * Part of the key input. The server builds the same key from it, so any change here must be
     * matched on the server.
     */
    private static final String KEY_PREFIX = "ralvinex.sdk.params:";

    public static String sign(Map<String, String> params, String t) {
        try {
            StringBuilder query = new StringBuilder();
            // A TreeMap sorts the keys in natural String order, so both sides see one fixed order.
            // A null key or a null map throws NullPointerException here.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as "k=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder escapes '&' and '=' and turns spaces into '+', so no key or value can
                // split a pair.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            // t is concatenated as given, and a null t becomes "null". MD5 gives exactly 16 bytes,
            // which makes the key AES-128.
            byte[] key = MessageDigest.getInstance("MD5").digest((KEY_PREFIX + t).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding rounds up to whole 16-byte blocks. For example, a 20-byte query
            // encrypts to 32 bytes, which is 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(query.toString().getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The algorithms named here are required on every Java platform, so this catch is not
            // expected to run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
