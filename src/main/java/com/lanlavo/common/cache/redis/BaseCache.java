package com.lanlavo.common.cache.redis;

import com.lanlavo.commons.util.SpringContextUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis locks: a key set only when absent, with an expiry, released by its holder.
 */
@Component("commonRedisBaseCache")
public class BaseCache {

    /** how long lock waits for a held lock (ms) */
    private static final long WAIT_MS = 3000;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Takes the lock (waiting while another holds it, at most 3 s) for the timeout; answers the holder's value
     * (the one given, else a new one), null when it could not be taken.
     */
    public String lock(String key, String value, Long timeout, TimeUnit unit) {
        String holder = value == null ? UUID.randomUUID().toString() : value;
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, holder, timeout, unit))) {
            if (System.currentTimeMillis() > end) {
                return null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return holder;
    }

    /** Releases the lock when the holder still holds it. */
    public void unlock(String key, String holder) {
        if (holder != null && holder.equals(stringRedisTemplate.opsForValue().get(key))) {
            stringRedisTemplate.delete(key);
        }
    }

    /** Puts the value in the field of the hash (the hashes the CacheManager caches read). */
    public void hPut(String key, String field, Object value) {
        SpringContextUtils.getBean(RedisUtil.class).hSet(key, field, value);
    }

    /** The value of the field of the hash, null when it has none. */
    public Object hashGet(String key, String field) {
        return SpringContextUtils.getBean(RedisUtil.class).hGet(key, field);
    }

    /** Deletes the key (a whole hash). */
    public void delete(String key) {
        SpringContextUtils.getBean(RedisUtil.class).delKey(key);
    }
}
