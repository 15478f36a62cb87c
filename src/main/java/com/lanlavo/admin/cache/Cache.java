package com.lanlavo.admin.cache;

/**
 * A named cache; CacheName says which implementation backs each name.
 */
public interface Cache {
}
