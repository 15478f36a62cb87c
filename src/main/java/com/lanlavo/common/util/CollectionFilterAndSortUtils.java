/*
 * Provides two in-memory helpers: one cuts a map into pieces of a fixed size, the other returns a
 * copy of a bean list sorted by fields read through reflection.
 */
package com.lanlavo.common.util;

import com.lanlavo.commons.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts beans in memory by their fields.
 */
public final class CollectionFilterAndSortUtils {

    private CollectionFilterAndSortUtils() {
    }

    /**
     * The beans sorted by the orders, each "field" (ascending) or "field desc"; nulls last.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    /**
     * The map cut into maps of at most size entries.
     */
    public static <K, V> List<java.util.Map<K, V>> splitMap(java.util.Map<K, V> map, int size) {
        List<java.util.Map<K, V>> maps = new java.util.ArrayList<>();
        java.util.Map<K, V> part = new java.util.HashMap<>();
        // A part is moved into the result once it holds size entries. For example, five entries
        // with size 2 give parts of 2, 2 and 1. A size below 1 never matches, so all entries end
        // up in one part.
        for (java.util.Map.Entry<K, V> entry : map.entrySet()) {
            part.put(entry.getKey(), entry.getValue());
            if (part.size() == size) {
                maps.add(part);
                part = new java.util.HashMap<>();
            }
        }
        // The leftover is added only when it is not empty, so an empty map gives an empty list.
        if (!part.isEmpty()) {
            maps.add(part);
        }
        return maps;
    }

    public static <T> List<T> sort(List<T> list, List<String> orderList) {
        // In these cases the same list object comes back; otherwise a sorted copy is returned and
        // the input list is left unchanged.
        if (null == orderList || orderList.isEmpty() || null == list) {
            return list;
        }
        Comparator<T> comparator = null;
        for (String order : orderList) {
            // "name desc" gives field name, sorted descending; any second word other than desc
            // sorts ascending.
            String[] parts = order.trim().split("\\s+");
            String field = parts[0];
            // reversed() flips the null ordering too, so with desc the null values come first.
            Comparator<T> byField = Comparator.comparing(bean -> (Comparable) ReflectUtil.getFiledValue(bean, field),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                byField = byField.reversed();
            }
            // thenComparing makes earlier orders take priority, with later orders breaking ties.
            comparator = null == comparator ? byField : comparator.thenComparing(byField);
        }
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(comparator);
        return sorted;
    }
}
