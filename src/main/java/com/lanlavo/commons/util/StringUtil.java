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

    /** Whether the value is null or an empty text. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    /** The number as text; null stays null. */
    public static String convertToNullString(Integer value) {
        return value == null ? null : value.toString();
    }

    /** The keyword with the LIKE wildcards escaped, for a LIKE pattern. */
    public static String replaceSpecialFor(String keyword) {
        return keyword == null ? null : keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /** Whether the user name is given and matches the pattern. */
    public static boolean isMatchForUserName(String userName, String regex) {
        return userName != null && userName.matches(regex);
    }
}
