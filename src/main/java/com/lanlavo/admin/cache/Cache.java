package com.lanlavo.admin.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A named cache; CacheName says which implementation backs each name.
 */
public interface Cache {

    <T> T get(Object key);

    void put(Object key, Object value);

    /**
     * The values of the keys that are in the cache, in the keys' order; keys not in the cache are left out.
     */
    <T> List<T> batchGet(Collection<? extends Serializable> keys);

    void clear();

    void remove(Object key);

    /** All values of the cache. */
    Collection<Serializable> values();

    /** Whether the key has a value in the cache. */
    default boolean containKey(Object key) {
        return get(key) != null;
    }

    /** puts every entry of the map */
    default void batchPut(Map<String, ?> values) {
        values.forEach(this::put);
    }

    /** Removes the keys. */
    default void batchRemove(Collection<? extends Serializable> keys) {
        keys.forEach(this::remove);
    }
}
