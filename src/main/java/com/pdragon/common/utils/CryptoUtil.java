package com.pdragon.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with a 16-byte key and IV; the cipher text travels as Base64. */
public class CryptoUtil {
    public static String encrypt(String text, String key, String iv) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Throws where the value is no cipher text of this key and IV. */
    public static String decrypt(String text, String key, String iv) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("crypt failed", e);
        }
    }
}
