package com.lanlavo.admin.configuration.springcachemanager;

/**
 * Names of the Spring cache managers.
 */
public interface CacheManagerKeys {

    /**
     * Lookups use this string, so it has to equal the cache manager's bean name.
     */
    String REDIS_CACHE_MANAGER = "redisCacheManager";
}
