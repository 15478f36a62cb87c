package com.lanlavo.common.cache.redis;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.data.redis.core.RedisTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A cache held in Redis as one hash (key: the cache name, field: the entry key, value: JSON).
 */
public class RedisCache implements Cache {

    private final String name;

    public RedisCache(String name) {
        this.name = name;
    }

    /**
     * The values of the keys that are in the cache, in the keys' order; keys not in the cache are left out.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> batchGet(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return new ArrayList<>();
        }
        List<Object> values = SpringContextUtils.getBean(RedisUtil.class).hmget(name, new ArrayList<Object>(keys));
        return values.stream().filter(Objects::nonNull).map(value -> (T) value).collect(Collectors.toList());
    }

    /**
     * The values of the keys (as keys() gives them) that are in the cache.
     */
    public <T> List<T> batchGet(Collection<Serializable> keys) {
        List<String> names = keys.stream().map(String::valueOf).collect(Collectors.toList());
        return batchGet(names);
    }

    private RedisUtil redisUtil() {
        return SpringContextUtils.getBean(RedisUtil.class);
    }

    @Override
    public Object get(String key) {
        return redisUtil().hGet(name, key);
    }

    @Override
    public void put(String key, Object value) {
        redisUtil().hSet(name, key, value);
    }

    @Override
    public void remove(String key) {
        redisUtil().hDel(name, key);
    }

    @Override
    public void batchRemove(List<String> keys) {
        redisUtil().hDel(name, keys.toArray(new String[0]));
    }

    @Override
    public boolean containKey(String key) {
        return redisUtil().hExist(name, key);
    }

    @Override
    public void clear() {
        redisUtil().delKey(name);
    }

    @Override
    public void batchPut(java.util.Map<String, ?> map) {
        if (!map.isEmpty()) {
            redisUtil().hmset(name, new java.util.HashMap<String, Object>(map));
        }
    }

    @Override
    public Collection<Serializable> keys() {
        return redisUtil().hKeys(name).stream().map(key -> (Serializable) key).collect(Collectors.toList());
    }

    @Override
    public boolean isEmpty() {
        return redisUtil().hLen(name) == 0;
    }

    /**
     * Takes the lock named by the field (a field of this hash set only when absent); true when taken.
     */
    @SuppressWarnings("unchecked")
    public boolean getHLock(String field) {
        RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate");
        return Boolean.TRUE.equals(redisTemplate.opsForHash().putIfAbsent(name, field, System.currentTimeMillis()));
    }

    /**
     * Gives the lock named by the field back.
     */
    public void releaseHLock(String field) {
        redisUtil().hDel(name, field);
    }
}
