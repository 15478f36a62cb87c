package com.lanlavo.admin.common.aop.annotation.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Evicts, after the method, every key of the collection the SpEL key gives from the named cache.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BatchCacheEvict {

    String cacheManager();

    String cacheName();

    String key();

    /** prefix of the evicted keys */
    String cacheKeyPrefix() default "";

    /** the bean whose findKeysMethodName method, called with the key before the method, finds the items to evict */
    Class<?> beforeProceed() default Object.class;

    /** SpEL mapping each found item (#result) to its key */
    String evictKey() default "";

    String findKeysMethodName() default "";
}
