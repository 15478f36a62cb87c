package com.lanlavo.admin.util;

/**
 * The AES key the web client encrypts users' passwords with (app.aes.key).
 */
public final class AesUtil {

    private AesUtil() {
    }

    public static String getAesKey() {
        return ConfigReader.getString("app.aes.key");
    }
}
