package com.lanlavo.commons.util;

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
}
