package com.ralvinex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Provider "Crypto" with a seedable "SHA1PRNG" SecureRandom, used to turn the AES seed into the
 * key of the saved-account files (AESUtils.getRawKey, KeyUtils.deriveKey).
 *
 * The generator is deterministic: the same seed always gives the same byte stream, so a key made
 * from a seed can be made again to read the files back.
 */
public final class CryptoProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public CryptoProvider() {
        // The provider name "Crypto" together with the algorithm "SHA1PRNG" selects Sha1Prng.
        super("Crypto", 1.0, "SHA1PRNG seeded key derivation");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }

    /**
     * state = SHA-1(state || seed) for each seed given; block n of the output = SHA-1(state || n).
     * Output that is asked for before any seed is seeded from the system generator.
     */
    public static final class Sha1Prng extends SecureRandomSpi {

        private static final long serialVersionUID = 1L;

        /**
         * The empty initial state makes the first seed give SHA-1(seed).
         */
        private byte[] state = new byte[0];
        private boolean seeded;
        /**
         * The counter is hashed as 8 big-endian bytes: block 0 ends in 00 00 00 00 00 00 00 00,
         * and block 1 ends in ...00 01.
         */
        private long counter;
        private byte[] block = new byte[0];
        private int blockPos;

        public Sha1Prng() {
        }

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            MessageDigest sha1 = sha1();
            // Seeds accumulate, so setSeed(a) then setSeed(b) differs from setSeed(b) alone; the
            // key depends on every seed and its order.
            sha1.update(state);
            sha1.update(seed);
            state = sha1.digest();
            seeded = true;
            // A new seed restarts output at block 0 and drops the unused bytes of the old block.
            counter = 0;
            blockPos = block.length;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (!seeded) {
                // Output without a seed comes from 20 system bytes, so it cannot be made again.
                engineSetSeed(new SecureRandom().generateSeed(20));
            }
            for (int i = 0; i < bytes.length; i++) {
                // Each SHA-1 block gives 20 bytes: a 16-byte key takes the first 16 of block 0,
                // and a 32-byte key takes all of block 0 plus 12 bytes of block 1.
                if (blockPos >= block.length) {
                    MessageDigest sha1 = sha1();
                    sha1.update(state);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        sha1.update((byte) (counter >>> shift));
                    }
                    counter++;
                    block = sha1.digest();
                    blockPos = 0;
                }
                bytes[i] = block[blockPos++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            // Generating a seed leaves this generator's state unchanged.
            return new SecureRandom().generateSeed(numBytes);
        }

        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide SHA-1, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
    }
}
