package com.lanlavo.admin.cache.redis;

import com.lanlavo.common.cache.redis.RedisUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Hash access to the Redis caches by cache name (the "baseCache" bean).
 */
@Component("baseCache")
public class BaseCache {

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public <T> T hashGet(String key, String field, Type targetType) {
        return redisUtil.hashGet(key, field, targetType);
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> hashGetAll(String key) {
        Map<String, T> values = new HashMap<>();
        redisUtil.hScanAll(key).forEach((field, value) -> values.put(String.valueOf(field), (T) value));
        return values;
    }

    public void addMap(String key, String field, Object value) {
        redisUtil.hSet(key, field, value);
    }

    public List<Object> hashMultiGet(String key, List<String> fields) {
        return redisUtil.hmget(key, new ArrayList<>(fields));
    }

    public void hashMultiSet(String key, Map<String, Object> values) {
        redisUtil.hmset(key, values);
    }

    public void hashDelete(String key, Collection<Object> fields) {
        redisUtil.hDel(key, fields.stream().map(String::valueOf).toArray(String[]::new));
    }

    public void expire(String key, long timeout, TimeUnit unit) {
        redisTemplate.expire(key, timeout, unit);
    }
}
