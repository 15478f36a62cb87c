package com.lanlavo.admin.biz.redis.service.impl;

import com.lanlavo.admin.biz.redis.service.RedisService;
import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;

import org.springframework.stereotype.Service;

/**
 * The time of the centre is the Redis server's clock (TIME), the same for every node.
 */
@Service
public class RedisServiceImpl implements RedisService {

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Override
    public long getCenterDateByRedis() {
        return redisTemplate.execute((RedisCallback<Long>) connection -> connection.time());
    }
}
