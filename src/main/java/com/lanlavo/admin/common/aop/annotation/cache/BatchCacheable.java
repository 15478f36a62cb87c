package com.lanlavo.admin.common.aop.annotation.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Caches a list-returning method per key of a key collection: keys found in the cache are served from it, the method
 * is called with the missing keys only, and its items are stored grouped by the value of sourceKeyField.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BatchCacheable {

    String cacheManager();

    String cacheName();

    /** SpEL giving the collection of keys, e.g. "#p0"; that argument is replaced by the missing keys. */
    String key();

    /** The property of a returned item that holds its key. */
    String sourceKeyField();
}
