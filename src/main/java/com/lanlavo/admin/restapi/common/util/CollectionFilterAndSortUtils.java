package com.lanlavo.admin.restapi.common.util;

import com.lanlavo.admin.restapi.common.query.Order;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Sorts lists of beans by their properties.
 */
public final class CollectionFilterAndSortUtils {

    private CollectionFilterAndSortUtils() {
    }

    /**
     * Sorts the list in place by the orders given, the first one first; nulls last.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void sort(List<T> list, List<Order> orders) {
        Comparator<T> comparator = null;
        for (Order order : orders) {
            Comparator<T> c = Comparator.comparing(t -> (Comparable) new BeanWrapperImpl(t).getPropertyValue(order.getProperty()),
                Comparator.nullsLast(Comparator.naturalOrder()));
            if (!order.isAscending()) {
                c = c.reversed();
            }
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            list.sort(comparator);
        }
    }
}
