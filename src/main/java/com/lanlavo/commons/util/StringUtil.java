package com.lanlavo.commons.util;

import java.math.BigInteger;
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
	/** Whether the text is one or more digits. */
	public static boolean isDigit(String text) {
		return text != null && text.matches("\\d+");
	}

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

	/**
	 * The items of a list joined by the separator.
	 */
	public static String listToString(List<?> list, char separator) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(String.valueOf(separator)));
	}

	/**
	 * The text with its backslash-u escapes turned into the characters.
	 */
	public static String unicodeToChar(String text) {
		if (text == null) {
			return null;
		}
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * The text for a log: all but its first and last character hidden by '*'.
	 */
	public static String hiddenSpecialCharacher(String text) {
		if (text == null || text.length() <= 2) {
			return text;
		}
		return text.charAt(0) + repeat('*', text.length() - 2) + text.charAt(text.length() - 1);
	}

	/**
	 * camelCase as snake_case: lower case for mode 1, else upper case.
	 */
	public static String camelToUnderline(String text, int mode) {
		String underline = text.replaceAll("([a-z0-9])([A-Z])", "$1_$2");
		return mode == 1 ? underline.toLowerCase(java.util.Locale.US) : underline.toUpperCase(java.util.Locale.US);
	}

	/** whether the text is a long number */
	public static boolean isLong(String text) {
		try {
			Long.parseLong(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** whether the text is a decimal number */
	public static boolean isDouble(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	/** the value as a string, null for null */
	public static String convertToNullString(Long value) {
		return null == value ? null : String.valueOf(value);
	}
}
