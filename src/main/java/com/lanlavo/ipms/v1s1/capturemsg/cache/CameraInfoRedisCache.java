/*
 * Keeps entrance cameras in one Redis hash, one JSON field per channel id, and fills it lazily
 * from the database on a miss. The per-lot delete reads every cached camera and removes the
 * matching ones field by field. removeAllData drops the whole hash at once.
 */
package com.lanlavo.ipms.v1s1.capturemsg.cache;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.mapper.CarCaptureMsgMapper;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The entrance cameras in Redis (hash ipms_CameraInfoRedisCache by channel id), with the time of their last capture;
 * a camera not cached yet is read from the lots' lanes (view ipms_lane_camera).
 */
@Component
public class CameraInfoRedisCache {

    private static final String KEY = "ipms_CameraInfoRedisCache";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @Resource
    private CarCaptureMsgMapper carCaptureMsgMapper;

    /**
     * Read-through lookup: a cached JSON value is parsed and returned. Otherwise the camera is
     * loaded from the mapper, cached and returned. Returns null when neither source knows the
     * channel, and nothing is cached for it then.
     */
    public CameraInfo getCacheByChannelId(String channelId) {
        Object value = stringRedisTemplate.opsForHash().get(KEY, channelId);
        if (null != value) {
            return JSON.parseObject(value.toString(), CameraInfo.class);
        }
        CameraInfo cameraInfo = carCaptureMsgMapper.getCameraInfo(channelId);
        if (null != cameraInfo) {
            // A freshly loaded camera starts with last timestamp 0, so no earlier capture time is
            // assumed.
            cameraInfo.setLastTimestamp(0L);
            putCache(channelId, cameraInfo);
        }
        return cameraInfo;
    }

    public void putCache(String channelId, CameraInfo cameraInfo) {
        stringRedisTemplate.opsForHash().put(KEY, channelId, JSON.toJSONString(cameraInfo));
    }

    public void removeCache(String channelId) {
        stringRedisTemplate.opsForHash().delete(KEY, channelId);
    }

    /** Every cached camera. */
    public java.util.List<CameraInfo> getValues() {
        java.util.List<CameraInfo> values = new java.util.ArrayList<>();
        // Each hash value is a JSON string written by putCache and is parsed back into a
        // CameraInfo.
        for (Object value : stringRedisTemplate.opsForHash().values(KEY)) {
            values.add(JSON.parseObject(value.toString(), CameraInfo.class));
        }
        return values;
    }

    public void putCaches(java.util.List<CameraInfo> cameraInfos) {
        for (CameraInfo cameraInfo : cameraInfos) {
            putCache(cameraInfo.getChannelId(), cameraInfo);
        }
    }

    /** Forgets the cameras of the parking lot. */
    public void delCacheByParkingLotId(Long parkingLotId) {
        // Scans all cached cameras, because the hash is keyed by channel id, not by lot. Cameras
        // whose lot id is null never match.
        for (CameraInfo cameraInfo : getValues()) {
            if (parkingLotId.equals(cameraInfo.getParkingLotId())) {
                removeCache(cameraInfo.getChannelId());
            }
        }
    }

    public void removeAllData() {
        stringRedisTemplate.delete(KEY);
    }
}
