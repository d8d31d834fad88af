package com.ralvinex.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names of the saved-account files: the MD5 of the account name in lower-case hex, so a name
 * with any characters gives a plain file name.
 */
public final class SignUtils {

    /**
     * The result is always 32 lower-case hex characters, so the file name has a fixed length
     * whatever the account name holds.
     */
    public static String sign(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null name into the text "null", so a null name hashes like
            // that word instead of throwing.
            byte[] digest = md5.digest(String.valueOf(content).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, with both digits always written: byte 0x0F gives "0f", not
                // "f".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so neither catch is expected to
            // run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
