package com.lanlavo.common.util;

import com.lanlavo.admin.util.AesUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of the obms passwords the clients send: Base64(16-byte IV + AES/CBC/PKCS5 cipher text) with the web
 * client's key (app.aes.key).
 */
public final class EncryptionUtils {

    private EncryptionUtils() {
    }

    public static String getAesKey() {
        return AesUtil.getAesKey();
    }

    /** the text decrypted; null when there is nothing to decrypt or the key does not fit */
    public static String decryptByAesCbc(String value, String aesKey) {
        return com.lanlavo.admin.util.EncryptionUtils.decryptByAesCbc(value, aesKey);
    }

    /** the text encrypted with a new random IV */
    public static String encryptByAesCbc(String value, String aesKey) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
