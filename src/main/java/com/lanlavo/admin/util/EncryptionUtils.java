package com.lanlavo.admin.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * AES decryption of encrypted settings.
 */
public final class EncryptionUtils {

    private EncryptionUtils() {
    }

    /**
     * The AES keys settings may be encrypted with (setting app.aes.keys, comma separated).
     */
    public static List<String> getAesKeyList() {
        String keys = ConfigReader.getString("app.aes.keys", "");
        List<String> list = new ArrayList<>();
        for (String key : StringUtils.split(keys, ',')) {
            list.add(key.trim());
        }
        return list;
    }

    /**
     * Decrypts Base64(16-byte IV + AES/CBC/PKCS5 cipher text) with the key; null when the key does not fit.
     */
    public static String decryptByAesCbcGDPR(String value, String aesKey) {
        try {
            byte[] data = Base64.getDecoder().decode(value);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts Base64(16-byte IV + AES/CBC/PKCS5 cipher text) with the key; null when there is nothing to decrypt or the key does not fit. */
    public static String decryptByAesCbc(String value, String aesKey) {
        return decryptByAesCbcGDPR(value, aesKey);
    }

    /**
     * The MD5 digest of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String encryptWithMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The HMAC-SHA256 of the UTF-8 message with the UTF-8 key, as lower-case hex digits.
     */
    public static String encryptBySha256(String message, String key) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
