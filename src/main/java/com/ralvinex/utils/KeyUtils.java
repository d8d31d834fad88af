package com.ralvinex.utils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * AES key of the saved-account files on API 28+, where a seeded platform SHA1PRNG is no longer
 * available. It takes the same bytes an AES KeyGenerator draws from CryptoProvider's SHA1PRNG
 * seeded with seed (API 24-27), so files written on either path read back on the other.
 */
public final class KeyUtils {

    private static final int KEY_BYTES = 16;

    public static byte[] deriveKey(byte[] seed) {
        try {
            // This must be CryptoProvider's SHA1PRNG, because the key bytes depend on that exact
            // generator.
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            // The seed is set before any bytes are drawn, so the output follows from the seed
            // alone.
            random.setSeed(seed);
            // 16 bytes make a 128-bit AES key.
            byte[] key = new byte[KEY_BYTES];
            random.nextBytes(key);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
