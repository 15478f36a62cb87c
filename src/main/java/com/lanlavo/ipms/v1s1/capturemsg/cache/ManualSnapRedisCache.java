/*
 * Keeps one Redis string per snap sequence, holding the request's JSON. Each entry expires a fixed
 * time after it is written, so a capture that never arrives leaves nothing behind.
 */
package com.lanlavo.ipms.v1s1.capturemsg.cache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.capturemsg.bean.ManualSnapCacheParams;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * What a manual snap request left for its capture, in Redis by the snap sequence (ipms_ManualSnapRedisCache:<seq>).
 */
@Component
public class ManualSnapRedisCache {

    private static final String KEY = "ipms_ManualSnapRedisCache:";

    /**
     * Lifetime of an entry, in minutes. A capture must fetch its parameters within ten minutes of
     * the put, or getCache returns null.
     */
    private static final long EXPIRE_MINUTES = 10;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public ManualSnapCacheParams getCache(String sequence) {
        String value = stringRedisTemplate.opsForValue().get(KEY + sequence);
        return null == value ? null : JSON.parseObject(value, ManualSnapCacheParams.class);
    }

    public void putCache(String sequence, ManualSnapCacheParams params) {
        // Writing again under the same sequence replaces the value and restarts the ten-minute
        // expiry.
        stringRedisTemplate.opsForValue().set(KEY + sequence, JSON.toJSONString(params), EXPIRE_MINUTES, TimeUnit.MINUTES);
    }
}
