package com.lanlavo.common.util;

/**
 * Passwords the web client sends AES-encrypted (the export zip passwords).
 */
public final class PasswordUtil {

    private PasswordUtil() {
    }

    /**
     * The password the client encrypted with the web client's AES key (Base64 of IV + AES/CBC cipher text); null when
     * it does not decrypt.
     */
    public static String getAESDeryptPassword(String encryptPass) {
        return EncryptionUtils.decryptByAesCbc(encryptPass, EncryptionUtils.getAesKey());
    }
}
