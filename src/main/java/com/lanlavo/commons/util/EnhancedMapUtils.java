package com.lanlavo.commons.util;

import java.util.Map;

/**
 * Typed reads from untyped maps (e.g. rows MyBatis returns as maps).
 */
public final class EnhancedMapUtils {

	private EnhancedMapUtils() {
	}

	/**
	 * The value of the key converted to the given type (String, Integer, Long), or null when absent.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Map map, String key, Class<T> type) {
		Object value = map.get(key);
		if (null == value) {
			return null;
		}
		if (type.isInstance(value)) {
			return (T) value;
		}
		if (String.class.equals(type)) {
			return (T) String.valueOf(value);
		}
		String text = String.valueOf(value).trim();
		if (text.isEmpty()) {
			return null;
		}
		if (Integer.class.equals(type)) {
			return (T) (value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(text));
		}
		if (Long.class.equals(type)) {
			return (T) (value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(text));
		}
		return type.cast(value);
	}
}
