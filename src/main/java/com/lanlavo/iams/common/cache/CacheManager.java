/*
 * Keeps one Cache object per name for the whole process and backs each with a Redis hash: the name
 * is the hash key, and each cache key becomes a field through String.valueOf. Callers take the
 * single manager and ask for a cache by enum or by plain name. The same object comes back for the
 * same name.
 */
package com.lanlavo.iams.common.cache;

import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.constant.enums.CacheNameEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the caches of the intelligent analysis part: each a Redis hash under the cache name, a field per key.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Names already handed out, mapped to their cache objects.
     */
    private final Map<String, Cache> caches = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Cache getCache(CacheNameEnum cacheName) {
        return getRedisCache(cacheName.getName());
    }

    public Cache getRedisCache(String name) {
        // computeIfAbsent makes at most one cache per name, even with concurrent callers.
        return caches.computeIfAbsent(name, RedisHashCache::new);
    }

    /** a cache held in one Redis hash */
    private static final class RedisHashCache implements Cache {

        private final String name;

        private RedisHashCache(String name) {
            this.name = name;
        }

        /**
         * Looked up from the Spring context on each call instead of injected, since these caches
         * are created with new and not by Spring.
         */
        private RedisUtil redisUtil() {
            return SpringContextUtils.getBean(RedisUtil.class);
        }

        @Override
        public Object get(Object key) {
            // Keys 1 and "1" reach the same field, because both become the text 1; put and remove
            // below do the same.
            return redisUtil().hGet(name, String.valueOf(key));
        }

        @Override
        public void put(Object key, Object value) {
            redisUtil().hSet(name, String.valueOf(key), value);
        }

        @Override
        public void remove(Object key) {
            redisUtil().hDel(name, String.valueOf(key));
        }
    }
}
