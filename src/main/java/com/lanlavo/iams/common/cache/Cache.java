package com.lanlavo.iams.common.cache;

/**
 * A named cache of the intelligent analysis part.
 */
public interface Cache {

    Object get(Object key);

    void put(Object key, Object value);

    void remove(Object key);
}
