package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Cluster-wide locks on keys in Redis (SET NX with an expiry); a thread unlocks the keys it last locked.
 */
public final class DistributeLockUtils {

    private static final String PREFIX = "distribute-lock:";

    private static final long EXPIRE_SECONDS = 60L;

    private static final ThreadLocal<List<String>> LOCKED = new ThreadLocal<>();

    private DistributeLockUtils() {
    }

    /**
     * Locks all the keys or none: false (nothing held) when another holder has one of them.
     */
    @SuppressWarnings("unchecked")
    public static boolean batchLock(String... keys) {
        RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate");
        List<String> locked = new ArrayList<>(keys.length);
        for (String key : keys) {
            Boolean ok = redisTemplate.opsForValue().setIfAbsent(PREFIX + key, Thread.currentThread().getName(),
                EXPIRE_SECONDS, TimeUnit.SECONDS);
            if (!Boolean.TRUE.equals(ok)) {
                redisTemplate.delete(locked);
                return false;
            }
            locked.add(PREFIX + key);
        }
        LOCKED.set(locked);
        return true;
    }

    @SuppressWarnings("unchecked")
    public static void unlock() {
        List<String> locked = LOCKED.get();
        if (locked != null) {
            ((RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate")).delete(locked);
            LOCKED.remove();
        }
    }
}
