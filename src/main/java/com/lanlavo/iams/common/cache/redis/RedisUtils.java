package com.lanlavo.iams.common.cache.redis;

import com.lanlavo.common.cache.redis.RedisUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Redis values of the intelligent analysis part (heat map query state), through the program's RedisUtil.
 */
@Component("iamsRedisUtils")
public class RedisUtils {

    @Autowired
    private RedisUtil redisUtil;

    public Object getVal(String key) {
        return redisUtil.getVal(key);
    }

    public boolean expire(String key, long seconds) {
        return redisUtil.expire(key, seconds);
    }
}
