package com.lanlavo.commons.util;

import java.util.List;
import java.util.ArrayList;
import java.util.Collection;

/**
 * String helpers beyond StringUtil.
 */
public class EnhancedStringUtils {

    private EnhancedStringUtils() {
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

    /** The value as text; null stays null. */
    public static String toStr(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The comma-separated values (brackets and quotes of a JSON list dropped) converted to the type, in a list that can be changed. */
    public static <T> List<T> toListForCommarSeperatedStr(String text, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String item : text.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            String value = item.trim();
            if (value.isEmpty()) {
                continue;
            }
            result.add(type == Long.class ? type.cast(Long.valueOf(value))
                : type == Integer.class ? type.cast(Integer.valueOf(value)) : type.cast(value));
        }
        return result;
    }
}
