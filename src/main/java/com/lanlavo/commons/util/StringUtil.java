package com.lanlavo.commons.util;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * String checks of the platform.
 */
public class StringUtil extends StringUtils {

    /**
     * The value as a string; null stays null.
     */
    public static String convertToString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

	/**
	 * Whether the text is a whole number (an optional minus sign and digits).
	 */
	public static boolean isInteger(String text) {
		return text != null && text.matches("-?\\d+");
	}

	/**
	 * Whether the text is a whole number of digits only that fits an int.
	 */
	public static boolean isUnsignedInteger(String text) {
		return text != null && text.matches("\\d{1,10}") && Long.parseLong(text) <= Integer.MAX_VALUE;
	}

	/**
	 * Whether the text is a whole number of digits only that fits a long.
	 */
	public static boolean isUnsignedLong(String text) {
		return text != null && text.matches("\\d{1,19}") && new BigInteger(text).bitLength() < 64;
	}
}
