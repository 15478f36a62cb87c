/*
 * Keeps parking spaces in one Redis hash, JSON per parking space id, each with its detector code
 * and lot. updateSpaceCache writes entries built from device-to-space relations.
 * deleteRelationParkingSpace scans all fields and removes those of one lot.
 */
package com.lanlavo.ipms.v1s1.capturemsg.cache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceBaseInfo;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The parking spaces (their detector and parking lot) in Redis by parking space id.
 */
@Component
public class ParkingSpaceRedisCache {

    private static final String KEY = "ipms_ParkingSpaceRedisCache";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public ParkingSpaceBaseInfo getCache(String id) {
        Object value = stringRedisTemplate.opsForHash().get(KEY, id);
        return null == value ? null : JSON.parseObject(value.toString(), ParkingSpaceBaseInfo.class);
    }

    public void putCache(String id, ParkingSpaceBaseInfo value) {
        stringRedisTemplate.opsForHash().put(KEY, id, JSON.toJSONString(value));
    }

    public void removeCache(String id) {
        stringRedisTemplate.opsForHash().delete(KEY, id);
    }

    /** Forgets the spaces of the parking lot. */
    public void deleteRelationParkingSpace(Long parkingLotId) {
        // The hash is keyed by space id, so removing a lot's spaces requires reading every field.
        // Entries without a lot id are kept.
        for (Object field : stringRedisTemplate.opsForHash().keys(KEY)) {
            ParkingSpaceBaseInfo info = getCache(field.toString());
            if (info != null && parkingLotId.equals(info.getParkingLotId())) {
                removeCache(field.toString());
            }
        }
    }

    /** Caches the spaces of the detectors with their parking lots. */
    public void updateSpaceCache(java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace> relSpaces) {
        // Builds a fresh entry per relation from just its space id, detector code and lot id. An
        // existing field with the same space id is overwritten, and when two relations share a
        // space the later one wins. An empty list writes nothing.
        for (com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace relSpace : relSpaces) {
            ParkingSpaceBaseInfo info = new ParkingSpaceBaseInfo();
            info.setParkingSpaceId(relSpace.getParkingSpaceId());
            info.setDeviceCode(relSpace.getDeviceCode());
            info.setParkingLotId(relSpace.getParkingLotId());
            putCache(relSpace.getParkingSpaceId(), info);
        }
    }
}
