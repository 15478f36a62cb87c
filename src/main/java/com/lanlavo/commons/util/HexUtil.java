package com.lanlavo.commons.util;

/**
 * Bytes as hex text and back.
 */
public final class HexUtil {

    private HexUtil() {
    }

    /** the bytes as lower-case hex digits, two a byte */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** the bytes of hex digits, two a byte (either case) */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
