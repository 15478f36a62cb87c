package com.lanlavo.admin.cache;

import com.lanlavo.admin.cache.memory.MemoryCache;
import com.lanlavo.admin.cache.redis.RedisCache;
import com.lanlavo.admin.common.CacheName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the cache of each name: the implementation that CacheName names for it (a Redis hash or this node's memory).
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Cache> caches = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Cache getCache(String name) {
        return caches.computeIfAbsent(name,
            key -> MemoryCache.class.equals(CacheName.getClassByName(key)) ? new MemoryCache() : new RedisCache(key));
    }

    public Cache getRedisCache(String name) {
        Cache cache = getCache(name);
        return cache instanceof RedisCache ? cache : new RedisCache(name);
    }

    /** Empties the caches kept in this node's memory. */
    public void clearLocalCaches() {
        caches.values().stream().filter(cache -> cache instanceof MemoryCache).forEach(Cache::clear);
    }
}
