package com.lanlavo.commons.util;

import java.util.regex.Pattern;

/**
 * Checks on texts.
 */
public final class ValidateUtil {

    private static final Pattern ZH = Pattern.compile("[\\u4e00-\\u9fa5]");

    private ValidateUtil() {
    }

    /** whether the text holds a Chinese character */
    public static boolean existZH(String text) {
        return ZH.matcher(text).find();
    }
}
