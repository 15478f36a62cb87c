package com.lanlavo.commons.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The items of source that are not in target, in source's order.
     */
    public static <T> List<T> subtractTargetList(List<T> source, List<T> target) {
        Set<T> remove = new HashSet<>(target);
        List<T> result = new ArrayList<>();
        for (T t : source) {
            if (!remove.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public static <T> T safeGetFirstRecord(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
