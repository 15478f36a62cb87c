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
}
