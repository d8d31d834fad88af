package com.ralvinex.utils;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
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
            byte[] clear = decrypt(getRawKey(SEED.getBytes()), toByte(hex));
            str = new String(clear);
        }
        return str;
    }
    
    private static byte[] decrypt(byte[] raw, byte[] encrypted) {
        byte[] arrayOfByte = null;
        try {
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher localCipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec);
            arrayOfByte = localCipher.doFinal(encrypted);
            return arrayOfByte;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
        } catch (NoSuchPaddingException localNoSuchPaddingException) {
        } catch (BadPaddingException localBadPaddingException) {
        } catch (IllegalBlockSizeException localIllegalBlockSizeException) {
        } catch (InvalidKeyException localInvalidKeyException) {
        } catch (Exception localException) {
        }
        return null;
    }
    
    public static String encrypt(String text) {
        String str = "";
        
        if (text != null) {
            if (text.isEmpty()) {
                return str;
            }
            byte[] encrypted = encrypt(getRawKey(SEED.getBytes()), text.getBytes());
            str = toHex(encrypted);
        }
        return str;
    }
    
    private static byte[] encrypt(byte[] raw, byte[] clear) {
        byte[] arrayOfByte = null;
        try {
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher localCipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
            localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec);
            arrayOfByte = localCipher.doFinal(clear);
            return arrayOfByte;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
        } catch (NoSuchPaddingException localNoSuchPaddingException) {
        } catch (InvalidKeyException localInvalidKeyException) {
        } catch (BadPaddingException localBadPaddingException) {
        } catch (IllegalBlockSizeException localIllegalBlockSizeException) {
        } catch (Exception localException) {
        }
        return null;
    }
    
    public static String fromHex(String paramString) {
        return new String(toByte(paramString));
    }
    
    private static void appendHex(StringBuffer paramStringBuffer, byte paramByte) {
        paramStringBuffer.append(HEX.charAt(0xF & paramByte >> 4))
                         .append(HEX.charAt(paramByte & 0xF));
    }
    
    private static byte[] getRawKey(byte[] seed)  {
        byte[] arrayOfByte = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                arrayOfByte = KeyUtils.deriveKey(seed);
            } else {
                SecureRandom sr = null;
                KeyGenerator localKeyGenerator = KeyGenerator.getInstance("AES");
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
                localKeyGenerator.init(128, sr);
                arrayOfByte = localKeyGenerator.generateKey().getEncoded();
            }
        } catch (NoSuchAlgorithmException e) {} catch (NoSuchProviderException e) {}
        catch (Exception e) {}
        return arrayOfByte;
    }
    
    public static byte[] toByte(String paramString) {
        byte[] arrayOfByte = new byte[paramString.length() / 2];
        for (int i = 0;; i++) {
            if (i >= arrayOfByte.length) {
                return arrayOfByte;
            }
            arrayOfByte[i] = Integer.valueOf(paramString.substring(i * 2, 2 + i * 2), 16).byteValue();
        }
    }
    
    public static String toHex(String paramString) {
        return toHex(paramString.getBytes());
    }
    
    public static String toHex(byte[] paramArrayOfByte) {
        String str = "";
        if (paramArrayOfByte != null) {
            StringBuffer localStringBuffer = new StringBuffer(2 * paramArrayOfByte.length);
            for (int i = 0;; i++) {
                if (i >= paramArrayOfByte.length) {
                    str = localStringBuffer.toString();
                    break;
                }
                appendHex(localStringBuffer, paramArrayOfByte[i]);
            }
        }
        return str;
    }
}
