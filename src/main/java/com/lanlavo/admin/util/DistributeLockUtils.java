package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;

/**
 * Locks shared by the servers of a cluster, kept in Redis: a thread takes one key (lock) or several at once
 * (batchLock) and gives back all it holds with unlock().
 */
public final class DistributeLockUtils {

    private static final String PREFIX = "DistributeLock::";

    /** a lock not given back frees itself after this many seconds */
    private static final long EXPIRE_SECONDS = 30L;

    /** removes the key only when it still holds this thread's value */
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    /** the keys this thread holds and the value it set on each */
    private static final ThreadLocal<Map<String, String>> HELD = ThreadLocal.withInitial(LinkedHashMap::new);

    private DistributeLockUtils() {
    }

    @SuppressWarnings("unchecked")
    private static RedisTemplate<String, Object> redisTemplate() {
        return (RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate");
    }

    /**
     * Takes the lock of the key.
     *
     * @return false when another holds it
     */
    public static boolean lock(String key) {
        String value = UUID.randomUUID().toString();
        Boolean locked = redisTemplate().opsForValue().setIfAbsent(PREFIX + key, value, EXPIRE_SECONDS,
                TimeUnit.SECONDS);
        if (Boolean.TRUE.equals(locked)) {
            HELD.get().put(key, value);
            return true;
        }
        return false;
    }

    /**
     * Takes the locks of all the keys, or none of them.
     *
     * @return false when another holds one of them
     */
    public static boolean batchLock(String... keys) {
        Map<String, String> taken = new LinkedHashMap<>();
        for (String key : keys) {
            if (!lock(key)) {
                taken.forEach(DistributeLockUtils::release);
                taken.keySet().forEach(HELD.get()::remove);
                return false;
            }
            taken.put(key, HELD.get().get(key));
        }
        return true;
    }

    /**
     * Gives back every lock this thread holds.
     */
    public static void unlock() {
        HELD.get().forEach(DistributeLockUtils::release);
        HELD.remove();
    }

    private static void release(String key, String value) {
        redisTemplate().execute(RELEASE, Collections.singletonList(PREFIX + key), value);
    }
}
