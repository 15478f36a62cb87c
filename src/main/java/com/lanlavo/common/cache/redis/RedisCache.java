package com.lanlavo.common.cache.redis;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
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
}
