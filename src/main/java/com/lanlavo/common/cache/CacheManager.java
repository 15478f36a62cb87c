package com.lanlavo.common.cache;

import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the cache of each CacheName: a Redis hash under the name, shared by the nodes.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<CacheName, Cache> caches = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Cache getCache(CacheName cacheName) {
        return caches.computeIfAbsent(cacheName, name -> new RedisCache(name.getName()));
    }

    /**
     * The Redis cache of the hash named name (a CacheName's getName()).
     */
    public Cache getRedisCache(String name) {
        for (CacheName cacheName : CacheName.values()) {
            if (cacheName.getName().equals(name)) {
                return getCache(cacheName);
            }
        }
        return new RedisCache(name);
    }
}
