package com.lanlavo.admin.biz.videowall.service.impl;

import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import com.lanlavo.admin.biz.videowall.mapper.VideoWallCacheMapper;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Caches the video walls (adm_video_wall) by id in Redis (CacheName.VideoWalls), the walls alarm plans show on.
 */
@Service
public class VideoWallServiceImpl implements VideoWallService {

    @Resource
    private VideoWallCacheMapper videoWallCacheMapper;

    @Override
    public void initVideoWallCache() {
        Cache cache = CacheManager.getInstance().getRedisCache(CacheName.VideoWalls.getName());
        cache.clear();
        for (Map<String, Object> wall : videoWallCacheMapper.findAllWalls()) {
            cache.put(String.valueOf(wall.get("id")), new HashMap<>(wall));
        }
    }
}
