package com.lanlavo.commons.util;

import java.util.List;
import java.util.stream.Collectors;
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
	 * The items of a list joined by the separator.
	 */
	public static String listToString(List<?> list, char separator) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(String.valueOf(separator)));
	}
}
