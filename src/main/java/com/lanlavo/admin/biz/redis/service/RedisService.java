package com.lanlavo.admin.biz.redis.service;

/**
 * Redis of the centre.
 */
public interface RedisService {

    long getCenterDateByRedis();
}
