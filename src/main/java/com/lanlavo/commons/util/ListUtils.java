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
     * The first element, or null for a null or empty list.
     */
    public static <T> T safeGetFirstRecord(List<T> list) {
        return null == list || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The list cut into lists of at most size elements, in order.
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return parts;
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

    /**
     * The distinct non-null values of the named field of the beans.
     */
    public static <T> java.util.Set<String> convertToSet(List<T> list, String fieldName) {
        java.util.Set<String> values = new java.util.HashSet<>();
        for (T bean : list) {
            Object value = ReflectUtil.getFiledValue(bean, fieldName);
            if (value != null) {
                values.add(value.toString());
            }
        }
        return values;
    }

    /** the last element, null when the list is null or empty */
    public static <T> T safeGetLastRecord(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
