/*
 * Immutable sort key, a bean property plus a direction, made only through asc and desc.
 * CollectionFilterAndSortUtils.sort chains several of them into one comparator, the first given
 * deciding first.
 */
package com.lanlavo.admin.restapi.common.query;

/**
 * A sort order on one property.
 */
public class Order {

    private final String property;
    private final boolean ascending;

    private Order(String property, boolean ascending) {
        this.property = property;
        this.ascending = ascending;
    }

    public static Order asc(String property) {
        return new Order(property, true);
    }

    public static Order desc(String property) {
        return new Order(property, false);
    }

    /**
     * Read through BeanWrapperImpl, so it must name a readable property of the sorted elements.
     */
    public String getProperty() {
        return property;
    }

    public boolean isAscending() {
        return ascending;
    }
}
