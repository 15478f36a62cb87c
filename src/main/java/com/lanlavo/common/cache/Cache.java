package com.lanlavo.common.cache;

import java.util.List;

/**
 * A named cache of the common parts; CacheManager gives the one for a CacheName.
 */
public interface Cache {

    Object get(String key);

    void put(String key, Object value);

    void remove(String key);

    void batchRemove(List<String> keys);

    boolean containKey(String key);

    void clear();

    boolean isEmpty();

    /** the values of the keys in the cache (keys not in it left out) */
    <T> List<T> batchGet(List<String> keys);

    /** puts every entry of the map */
    void batchPut(java.util.Map<String, ?> map);

    /** the keys of the cache */
    java.util.Collection<java.io.Serializable> keys();
}
