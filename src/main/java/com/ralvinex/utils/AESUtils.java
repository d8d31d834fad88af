/*
 * Encrypts and decrypts strings with AES in ECB mode with zero-byte padding, carrying ciphertext
 * as uppercase hex. Both directions build their key from the SEED bytes through getRawKey, whose
 * method depends on the Android API level. The static block registers the BouncyCastle provider
 * when it is absent, because the cipher is looked up by that transformation name. Errors in the
 * cipher and key helpers are caught and become null.
 */
package com.ralvinex.utils;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESUtils {
 
    private static final String HEX = "0123456789ABCDEF";
    private static final String SEED = "YOUR_AES_SEED";

    static {
        // "AES/ECB/ZeroBytePadding" comes from BouncyCastle
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
 
    public static String decrypt(String hex) {
        String str = "";
        if (hex != null) {
            if (hex.isEmpty()) {
                return str;
            }
            // Null and empty input both give "". Otherwise the hex is parsed, decrypted and the
            // plain bytes are decoded with the default charset.
            byte[] clear = decrypt(getRawKey(SEED.getBytes()), toByte(hex));
            str = new String(clear);
        }
        return str;
    }
    
    /**
     * Any exception, including one from a null key, is swallowed and null is returned.
     */
    private static byte[] decrypt(byte[] raw, byte[] encrypted) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
        }
        return null;
    }
    
    public static String encrypt(String text) {
        String str = "";
        
        if (text != null) {
            if (text.isEmpty()) {
                return str;
            }
            // Five text bytes pad to one 16-byte block, so the result is 32 hex characters.
            byte[] encrypted = encrypt(getRawKey(SEED.getBytes()), text.getBytes());
            str = toHex(encrypted);
        }
        return str;
    }
    
    private static byte[] encrypt(byte[] raw, byte[] clear) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(clear);
        } catch (Exception e) {
        }
        return null;
    }
    
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }
    
    private static void appendHex(StringBuffer buffer, byte b) {
        // Shift binds before &, so this is (b >> 4) & 0xF. Byte -1 (0xFF) yields "F" then "F"
        // despite sign extension.
        buffer.append(HEX.charAt(0xF & b >> 4))
                         .append(HEX.charAt(b & 0xF));
    }
    
    /**
     * Returns null if key setup throws. On API 28 and above, the key comes from
     * KeyUtils.deriveKey. Below that, a SHA1PRNG seeded with the seed bytes before any output
     * drives a 128-bit KeyGenerator, which lets encrypt and decrypt reach the same key. The
     * provider depends on the level: CryptoProvider above 23, "Crypto" from 17 to 23, and the
     * default below 17.
     */
    private static byte[] getRawKey(byte[] seed)  {
        byte[] key = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                key = KeyUtils.deriveKey(seed);
            } else {
                SecureRandom sr = null;
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                if (Build.VERSION.SDK_INT > 23) {
                    sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
                } else {
                    if (Build.VERSION.SDK_INT >= 17) {
                        sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
                    } else {
                        sr = SecureRandom.getInstance("SHA1PRNG");
                    }
                }
                sr.setSeed(seed);
                keyGenerator.init(128, sr);
                key = keyGenerator.generateKey().getEncoded();
            }
        } catch (NoSuchAlgorithmException e) {} catch (NoSuchProviderException e) {}
        catch (Exception e) {}
        return key;
    }
    
    public static byte[] toByte(String hex) {
        // Two hex digits make each byte, and an odd final character is dropped because length / 2
        // rounds down. "FF" parses to 255, which byteValue turns into -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0;; i++) {
            if (i >= bytes.length) {
                return bytes;
            }
            bytes[i] = Integer.valueOf(hex.substring(i * 2, 2 + i * 2), 16).byteValue();
        }
    }
    
    public static String toHex(String text) {
        return toHex(text.getBytes());
    }
    
    public static String toHex(byte[] bytes) {
        String str = "";
        // A null array, such as one from a failed encrypt, gives an empty string.
        if (bytes != null) {
            StringBuffer buffer = new StringBuffer(2 * bytes.length);
            for (int i = 0;; i++) {
                if (i >= bytes.length) {
                    str = buffer.toString();
                    break;
                }
                appendHex(buffer, bytes[i]);
            }
        }
        return str;
    }
}
