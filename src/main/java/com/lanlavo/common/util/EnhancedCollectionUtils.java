package com.lanlavo.common.util;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists of ids between their number and text forms.
 */
public final class EnhancedCollectionUtils {

    private EnhancedCollectionUtils() {
    }

    /** the numbers as text */
    public static <T extends Number> List<String> toStrList(List<T> list, Class<T> type) {
        return list.stream().map(String::valueOf).collect(Collectors.toList());
    }

    /** the texts as numbers of the type (Long or Integer) */
    public static <T extends Number> List<T> toNumberList(List<String> list, Class<T> type) {
        return list.stream().map(s -> type.cast(Integer.class == type ? (Number) Integer.valueOf(s) : Long.valueOf(s)))
            .collect(Collectors.toList());
    }
}
