package com.lanlavo.commons.util;

import java.util.Collection;

/**
 * String helpers beyond StringUtil.
 */
public class EnhancedStringUtils {

    private EnhancedStringUtils() {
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

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
