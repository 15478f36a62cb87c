package com.lanlavo.admin.cache.memory;

import com.lanlavo.admin.cache.Cache;

/**
 * A cache held in this program's memory.
 */
public class MemoryCache implements Cache {
}
