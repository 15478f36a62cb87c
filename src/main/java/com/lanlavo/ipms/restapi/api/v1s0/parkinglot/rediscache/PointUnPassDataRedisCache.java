/*
 * Keeps held passages as fastjson strings in one Redis hash keyed by the caller's id, with
 * per-entry get, put and remove and a sweep that deletes every entry belonging to one parking lot.
 */
package com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleUnPassData;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The passages held at a lane's barrier (not let through by the rules) in Redis by main camera channel id.
 */
@Component
public class PointUnPassDataRedisCache {

    private static final String KEY = "ipms_PointUnPassDataRedisCache";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public EntranceVehicleUnPassData getCache(String id) {
        Object value = stringRedisTemplate.opsForHash().get(KEY, id);
        return null == value ? null : JSON.parseObject(value.toString(), EntranceVehicleUnPassData.class);
    }

    public void putCache(String id, EntranceVehicleUnPassData value) {
        stringRedisTemplate.opsForHash().put(KEY, id, JSON.toJSONString(value));
    }

    public void removeCache(String id) {
        stringRedisTemplate.opsForHash().delete(KEY, id);
    }

    /** Forgets the held passages of the parking lot. */
    public void clearCacheByParkingLotId(long parkingLotId) {
        // Walks every field and reads each back separately, so the sweep costs grow with the whole
        // hash, not with that lot's entries.
        for (Object field : stringRedisTemplate.opsForHash().keys(KEY)) {
            EntranceVehicleUnPassData data = getCache(field.toString());
            // Entries read back as null (for example, removed since keys was taken) or whose data
            // has no record are deleted as well. For example, sweeping lot 7 removes lot-7 entries
            // and record-less ones but keeps lot 8's.
            if (data == null || data.getRecord() == null || Long.valueOf(parkingLotId).equals(data.getRecord().getParkingLotId())) {
                removeCache(field.toString());
            }
        }
    }
}
