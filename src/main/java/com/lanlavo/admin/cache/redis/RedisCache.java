package com.lanlavo.admin.cache.redis;

import com.lanlavo.admin.cache.Cache;

/**
 * A cache held in Redis, shared by the nodes of a cluster.
 */
public class RedisCache implements Cache {
}
