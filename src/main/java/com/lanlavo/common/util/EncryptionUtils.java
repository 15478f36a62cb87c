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

    /** the bytes of the hexadecimal text (two digits a byte); null when the text is empty */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * The content encrypted with AES/OFB/NoPadding (cipher text as long as the content), the key's own bytes as IV,
     * as the devices read the visitors' QR codes; null when it fails.
     */
    public static byte[] encryptWithAesOfbNoPadding(byte[] content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }
}
