/*
 * Wraps two Redis clients for the hash, string and set commands the caches use. Methods built on
 * RedisUtil or the RedisTemplate operations go through their configured serializers. get, mGet,
 * the typed hashMultiGet and hashScan instead read raw bytes through a connection callback and
 * parse them as JSON with fastjson, so they expect values stored as JSON bytes. Keys and fields
 * for these raw calls are encoded as UTF-8 by raw.
 */
package com.lanlavo.admin.cache.redis;

import java.util.List;
import com.lanlavo.common.cache.redis.RedisUtil;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Component;

/**
 * Hash access to the Redis caches by cache name (the "baseCache" bean).
 */
@Component("baseCache")
public class BaseCache {

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Used directly for plain values, sets, expiry and the raw byte reads; RedisUtil handles the
     * other hash calls.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public <T> T hashGet(String key, String field, Type targetType) {
        return redisUtil.hashGet(key, field, targetType);
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> hashGetAll(String key) {
        Map<String, T> values = new HashMap<>();
        // Scans the whole hash and turns each field into a String; each value is cast to T without
        // a check.
        redisUtil.hScanAll(key).forEach((field, value) -> values.put(String.valueOf(field), (T) value));
        return values;
    }

    public void addMap(String key, String field, Object value) {
        redisUtil.hSet(key, field, value);
    }

    public void delete(List<String> keys) {
        keys.forEach(redisUtil::delKey);
    }

    public List<Object> hashMultiGet(String key, List<String> fields) {
        return redisUtil.hmget(key, new ArrayList<>(fields));
    }

    public void hashMultiSet(String key, Map<String, Object> values) {
        redisUtil.hmset(key, values);
    }

    public void hashDelete(String key, Collection<Object> fields) {
        // Each field is turned into its String form before deletion, so numeric fields match
        // fields written as text.
        redisUtil.hDel(key, fields.stream().map(String::valueOf).toArray(String[]::new));
    }

    public void expire(String key, long timeout, TimeUnit unit) {
        redisTemplate.expire(key, timeout, unit);
    }

    public void add(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    public void add(String key, Object value, int timeout, TimeUnit unit) {
        redisTemplate.opsForValue().set(key, value, timeout, unit);
    }

    public <T> T get(String key, Class<T> type) {
        // Returns null when the key is absent; otherwise the bytes are parsed as JSON into the
        // given type.
        byte[] raw = redisTemplate.execute((RedisCallback<byte[]>) c -> c.get(raw(key)));
        return raw == null ? null : JSON.parseObject(raw, type);
    }

    public <T> List<T> mGet(List<String> keys, Class<T> type) {
        List<byte[]> raws = redisTemplate.execute((RedisCallback<List<byte[]>>) c -> c.mGet(
                keys.stream().map(this::raw).toArray(byte[][]::new)));
        List<T> values = new ArrayList<>();
        // One entry per key in the keys' order, with null where a key is missing: keys a, b with b
        // absent give [A, null].
        for (byte[] raw : raws) {
            values.add(raw == null ? null : JSON.parseObject(raw, type));
        }
        return values;
    }

    public Long increment(String key, long delta) {
        return redisTemplate.opsForValue().increment(key, delta);
    }

    public Boolean delete(String key) {
        return redisTemplate.delete(key);
    }

    public Boolean expire(String key, int timeout, TimeUnit unit) {
        return redisTemplate.expire(key, timeout, unit);
    }

    public boolean hasKey(String key) {
        // A null reply from the template counts as false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    public boolean hashHasKey(String key, String field) {
        return redisTemplate.opsForHash().hasKey(key, field);
    }

    public Long hashLength(String key) {
        return redisTemplate.opsForHash().size(key);
    }

    public Long hashDelete(String key, Object... fields) {
        // An empty field list returns 0 without a call to Redis.
        return fields.length == 0 ? 0L : redisTemplate.opsForHash().delete(key, fields);
    }

    public Long hashDelete(String key, Set<String> fields) {
        return hashDelete(key, fields.toArray());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void putAll(String key, Map values) {
        // An empty map is skipped, because Redis rejects a hash write that has no fields.
        if (!values.isEmpty()) {
            redisTemplate.opsForHash().putAll(key, (Map<Object, Object>) values);
        }
    }

    /** The values of the fields, in their order (null for a field not there). */
    public <T> List<T> hashMultiGet(String key, Collection<String> fields, Class<T> type) {
        // Positions match the fields: a field not in the hash yields null, not a gap.
        List<byte[]> raws = redisTemplate.execute((RedisCallback<List<byte[]>>) c -> c.hMGet(raw(key),
                fields.stream().map(this::raw).toArray(byte[][]::new)));
        List<T> values = new ArrayList<>();
        for (byte[] raw : raws) {
            values.add(raw == null ? null : JSON.parseObject(raw, type));
        }
        return values;
    }

    /** All values of the hash, read with a scan. */
    public <T> List<T> hashScan(String key, ScanOptions options, Class<T> type) {
        List<T> values = new ArrayList<>();
        redisTemplate.execute((RedisCallback<Object>) c -> {
            // The try block closes the scan cursor even if parsing throws; only entry values are
            // kept and field names are dropped.
            try (Cursor<Map.Entry<byte[], byte[]>> cursor = c.hScan(raw(key), options)) {
                cursor.forEachRemaining(e -> values.add(JSON.parseObject(e.getValue(), type)));
            }
            return null;
        });
        return values;
    }

    public Long sAdd(String key, Object... members) {
        // No members means 0 and no call to Redis.
        return members.length == 0 ? 0L : redisTemplate.opsForSet().add(key, members);
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> sMembers(String key, Class<T> type) {
        Set<Object> members = redisTemplate.opsForSet().members(key);
        // A null members reply is passed on as null, not as an empty set.
        return members == null ? null : members.stream().map(m -> (T) m).collect(Collectors.toSet());
    }

    public Long sRemove(String key, Object... members) {
        return redisTemplate.opsForSet().remove(key, members);
    }

    private byte[] raw(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }
}
