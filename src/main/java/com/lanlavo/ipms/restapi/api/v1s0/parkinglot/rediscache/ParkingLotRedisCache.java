/*
 * Stores parking lots as fastjson strings in one Redis hash whose fields are the lot ids as
 * decimal strings. It offers per-entry get, put and remove, a full read of all values and a wipe
 * of the whole hash.
 */
package com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The parking lots with their idle counts in Redis (hash ipms_ParkingLotRedisCache by parking lot id).
 */
@Component
public class ParkingLotRedisCache {

    private static final String KEY = "ipms_ParkingLotRedisCache";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public ParkingLot getCache(Long parkingLotId) {
        // String.valueOf turns a null id into the field "null", and get, put and remove share this
        // conversion so they address the same entry.
        Object value = stringRedisTemplate.opsForHash().get(KEY, String.valueOf(parkingLotId));
        // A missing field gives null, not an empty lot.
        return null == value ? null : JSON.parseObject(value.toString(), ParkingLot.class);
    }

    public void putCache(Long parkingLotId, ParkingLot parkingLot) {
        stringRedisTemplate.opsForHash().put(KEY, String.valueOf(parkingLotId), JSON.toJSONString(parkingLot));
    }

    public void removeCache(Long parkingLotId) {
        stringRedisTemplate.opsForHash().delete(KEY, String.valueOf(parkingLotId));
    }

    public void removeAll() {
        // Deletes the hash key itself, dropping every cached lot in one call.
        stringRedisTemplate.delete(KEY);
    }

    /** Every cached parking lot. */
    public java.util.List<ParkingLot> getAllCache() {
        java.util.List<ParkingLot> lots = new java.util.ArrayList<>();
        // Reads all values in one call. A missing hash yields an empty list, and the list order
        // follows Redis rather than lot id.
        for (Object value : stringRedisTemplate.opsForHash().values(KEY)) {
            lots.add(JSON.parseObject(value.toString(), ParkingLot.class));
        }
        return lots;
    }
}
