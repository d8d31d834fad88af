package com.bramelio.plugin.core.a;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class b {

    // cipher transformation
    private static String transformation = "RSA/ECB/PKCS1Padding";

    // key size in bits
    private static int keyBits = 2048;

    // PKCS#1 padding overhead in bytes
    private static int paddingBytes = 11;

    // size of one encrypted block in bytes
    private static int blockBytes = keyBits / 8;

    // largest plain-text chunk that fits in one block
    private static int maxChunkBytes = blockBytes - paddingBytes;

    /**
     * Encrypts rawInput in chunks of at most maxChunkBytes, each becoming one RSA block of
     * blockBytes, and returns the concatenation in Base64. With a 2048-bit key, maxChunkBytes is
     * 245 and blockBytes is 256, so 500 bytes give 3 blocks and 768 output bytes. Returns null if
     * the key or the encryption fails.
     */
    public static String a(String base64PublicKey, byte[] rawInput) {
        int nBlock = rawInput.length / maxChunkBytes;
        // Rounds up so a short last chunk still gets its own block; empty input yields zero blocks
        // and an empty Base64 string.
        if (rawInput.length % maxChunkBytes != 0)
            nBlock++;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(nBlock * blockBytes);
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] keyByte = Base64.decode(base64PublicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // Each doFinal call resets the cipher, so every chunk is padded and encrypted on its
            // own.
            for (int offset = 0; offset < rawInput.length; offset += maxChunkBytes) {
                int inputLen = rawInput.length - offset;
                // Only the last chunk may be shorter than maxChunkBytes.
                if (inputLen > maxChunkBytes) {
                    inputLen = maxChunkBytes;
                }
                byte[] encryptedBlock = cipher.doFinal(rawInput, offset, inputLen);
                outStream.write(encryptedBlock);
            }
            return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
