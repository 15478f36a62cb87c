/*
 * Keeps LED partitions in one Redis hash, JSON per partition channel id, with plain get, put and
 * remove. Forgetting a lot's partitions walks every field and removes those whose partition
 * belongs to that lot.
 */
package com.lanlavo.ipms.v1s1.capturemsg.cache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The LED partitions (their LED, parking lot, layer and idle count) in Redis by partition channel id.
 */
@Component
public class LedPartitionRedisCache {

    private static final String KEY = "ipms_LedPartitionRedisCache";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public LedPartitionBaseInfo getCache(String id) {
        Object value = stringRedisTemplate.opsForHash().get(KEY, id);
        // A missing field gives null rather than an empty object.
        return null == value ? null : JSON.parseObject(value.toString(), LedPartitionBaseInfo.class);
    }

    public void putCache(String id, LedPartitionBaseInfo value) {
        stringRedisTemplate.opsForHash().put(KEY, id, JSON.toJSONString(value));
    }

    public void removeCache(String id) {
        stringRedisTemplate.opsForHash().delete(KEY, id);
    }

    /** Forgets the partitions of the parking lot. */
    public void deleteRelationParkingSpace(Long parkingLotId) {
        // Each field is parsed again through getCache. Entries that vanish meanwhile or have no
        // lot id are skipped by the null and equals checks.
        for (Object field : stringRedisTemplate.opsForHash().keys(KEY)) {
            LedPartitionBaseInfo info = getCache(field.toString());
            if (info != null && parkingLotId.equals(info.getParkingLotId())) {
                removeCache(field.toString());
            }
        }
    }
}
