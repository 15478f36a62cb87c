package com.lanlavo.commons.util;

/**
 * Number parsing with a default.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * The int value of the text, or the default when it is empty or not a number.
	 */
	public static int toInt(String str, int defaultValue) {
		return org.apache.commons.lang3.math.NumberUtils.toInt(str, defaultValue);
	}

	/**
	 * The Integer value of the text, or the default (may be null) when it is empty or not a number.
	 */
	public static Integer toInt(String str, Integer defaultValue) {
		return org.apache.commons.lang3.math.NumberUtils.isParsable(str) ? Integer.valueOf(str.trim()) : defaultValue;
	}

	/**
	 * The value, or the default when it is null.
	 */
	public static int defaultInt(Integer value, int defaultValue) {
		return null == value ? defaultValue : value;
	}

	/**
	 * The text as an int; 0 when it is not a number.
	 */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/**
	 * The long value of the text, or 0 when it is empty or not a number.
	 */
	public static long toLong(String str) {
		return org.apache.commons.lang3.math.NumberUtils.toLong(str);
	}

	/**
	 * The long value of the text, or the default when it is empty or not a number.
	 */
	public static long toLong(String str, long defaultValue) {
		return org.apache.commons.lang3.math.NumberUtils.toLong(str, defaultValue);
	}

	/** Whether the text is made of digits only (not empty). */
	public static boolean isDigits(String str) {
		return org.apache.commons.lang3.math.NumberUtils.isDigits(str);
	}
}
