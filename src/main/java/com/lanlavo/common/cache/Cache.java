package com.lanlavo.common.cache;

/**
 * A named cache of the common parts; CacheManager gives the one for a CacheName.
 */
public interface Cache {
}
