/*
 * Helpers for subclasses: keys become the UTF-8 bytes of their string form, and fastjson parses
 * JSON bytes back into objects of a given type.
 */
package com.lanlavo.common.cache.redis;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw access helpers of the Redis caches: keys are plain strings, values JSON.
 */
public abstract class AbstractRedisCache {

    protected byte[] rawKey(Object key) {
        return String.valueOf(key).getBytes(StandardCharsets.UTF_8);
    }

    protected Object deserialize(byte[] rawValue, Type targetType) {
        // A null raw value, as for an absent key, gives null.
        return rawValue == null ? null : JSON.parseObject(rawValue, targetType);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> deserializeValues(List<byte[]> rawValues, Class<T> targetType) {
        // A null list gives an empty list, and null entries stay as nulls in their places.
        List<T> values = new ArrayList<>();
        if (rawValues != null) {
            for (byte[] rawValue : rawValues) {
                values.add((T) deserialize(rawValue, targetType));
            }
        }
        return values;
    }
}
