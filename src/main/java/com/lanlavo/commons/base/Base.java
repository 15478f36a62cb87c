package com.lanlavo.commons.base;

import java.io.Serializable;

/**
 * Marks the beans that are rows of a table.
 */
public interface Base extends Serializable {

    /**
     * The value, or defaultValue when it is null.
     */
    default String valueToString(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
