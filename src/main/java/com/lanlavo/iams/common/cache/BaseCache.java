package com.lanlavo.iams.common.cache;

import com.lanlavo.common.cache.redis.RedisUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Plain Redis keys of the intelligent analysis part (settings and state flags).
 */
@Component("iamsBaseCache")
public class BaseCache {

    @Autowired
    private RedisUtil redisUtil;

    public <T> T get(String key, Class<T> type) {
        return type.cast(redisUtil.getVal(key));
    }

    public boolean hasKey(String key) {
        return redisUtil.hasKey(key);
    }
}
