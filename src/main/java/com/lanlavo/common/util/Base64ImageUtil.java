package com.lanlavo.common.util;

import com.lanlavo.common.constants.Constants;

/**
 * Pictures the clients send as Base64 text, and the folder the stored pictures' relative paths start from.
 */
public final class Base64ImageUtil {

    /** the folder stored pictures' paths (e.g. a person's face picture) are relative to */
    public static final String projectPath = Constants.projectPath;

    private Base64ImageUtil() {
    }

    /**
     * The size in bytes of the picture a Base64 text (with or without a data: prefix) holds.
     */
    public static long imageSizeWithBytes(String base64) {
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        data = data.trim();
        int padding = data.endsWith("==") ? 2 : data.endsWith("=") ? 1 : 0;
        return data.length() / 4L * 3 - padding;
    }
}
