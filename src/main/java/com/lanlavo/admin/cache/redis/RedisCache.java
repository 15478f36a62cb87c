/*
 * Stores a whole cache as one Redis hash named after the cache, with one field per key, through
 * RedisUtil. clear deletes the whole hash. Keys are turned into strings, so the Integer 42 and the
 * String "42" name the same field.
 */
package com.lanlavo.admin.cache.redis;

import com.lanlavo.admin.cache.Cache;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A cache held in Redis, shared by the nodes of a cluster: one hash under the cache name, a field per key.
 */
public class RedisCache implements Cache {

    private final String name;

    public RedisCache(String name) {
        this.name = name;
    }

    private RedisUtil redisUtil() {
        // Looked up from the Spring context on every call rather than injected, since RedisCache
        // instances are made with new.
        return SpringContextUtils.getBean(RedisUtil.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        return (T) redisUtil().hGet(name, String.valueOf(key));
    }

    @Override
    public void put(Object key, Object value) {
        redisUtil().hSet(name, String.valueOf(key), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> batchGet(Collection<? extends Serializable> keys) {
        if (keys == null || keys.isEmpty()) {
            return new ArrayList<>();
        }
        // Missing fields come back as null and are dropped, so the result can be shorter than keys
        // and its positions need not line up with them.
        return redisUtil().hmget(name, new ArrayList<Object>(keys)).stream().filter(Objects::nonNull)
            .map(value -> (T) value).collect(Collectors.toList());
    }

    @Override
    public void clear() {
        redisUtil().delKey(name);
    }

    @Override
    public void remove(Object key) {
        redisUtil().hDel(name, String.valueOf(key));
    }

    @Override
    public void batchPut(Map<String, ?> values) {
        values.forEach(this::put);
    }

    public Collection<Serializable> values() {
        return redisUtil().hVals(name).stream().map(value -> (Serializable) value).collect(Collectors.toList());
    }
}
