package com.lanlavo.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String helpers beyond StringUtil.
 */
public class EnhancedStringUtils {

    private EnhancedStringUtils() {
    }

    /**
     * The text trimmed; "" for null.
     */
    public static String trimToStr(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * The value's string; null for null.
     */
    public static String toStr(Object value) {
        return null == value ? null : String.valueOf(value);
    }

    /**
     * The items' strings joined by the separator ("" for no items).
     */
    public static String makeUp(String separator, Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    sb.append(separator);
                }
                sb.append(item);
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * The comma-separated items of the text as values of the type (String, Integer or Long).
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toListForCommarSeperatedStr(String text, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (String item : text.split(",")) {
            String value = item.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (type == Long.class) {
                list.add((T) Long.valueOf(value));
            } else if (type == Integer.class) {
                list.add((T) Integer.valueOf(value));
            } else {
                list.add((T) value);
            }
        }
        return list;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** the text's UTF-8 bytes in base64 */
    public static String encoderByBase64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
