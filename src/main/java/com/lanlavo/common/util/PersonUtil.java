package com.lanlavo.common.util;

import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;

import java.util.List;

/**
 * The persons' operation locks: one field per person in the PersonOperateLock hash, taken while the person is
 * being changed.
 */
public final class PersonUtil {

    private PersonUtil() {
    }

    /** gives the person's lock back */
    public static void releaseHLock(String personId) {
        lockCache().releaseHLock(personId);
    }

    /** gives the persons' locks back */
    public static void batchReleaseHLock(List<String> personIds) {
        RedisCache cache = lockCache();
        for (String personId : personIds) {
            cache.releaseHLock(personId);
        }
    }

    private static RedisCache lockCache() {
        return (RedisCache) CacheManager.getInstance().getCache(CacheName.PERSON_OPERATE_LOCK);
    }
}
