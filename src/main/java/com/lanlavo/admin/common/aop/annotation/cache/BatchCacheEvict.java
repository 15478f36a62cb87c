package com.lanlavo.admin.common.aop.annotation.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the cache entries that a method's call makes stale: the keys found by findKeysMethodName on the
 * beforeProceed bean, each mapped by evictKey and prefixed by cacheKeyPrefix, in cacheName of cacheManager.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BatchCacheEvict {

    String cacheManager();

    String cacheName();

    String cacheKeyPrefix();

    String key();

    Class<?> beforeProceed();

    String evictKey();

    String findKeysMethodName();
}
