/*
 * Rebuilds the RadarRegion Redis hash from the radar region table. Rows are grouped by channel in
 * memory, the old hash is deleted, then one field per channel is written with that channel's rows.
 */
package com.lanlavo.admin.biz.map.service.impl;

import com.lanlavo.admin.biz.map.service.MapService;
import com.lanlavo.admin.biz.map.mapper.RadarRegionMapper;
import com.lanlavo.admin.cache.redis.BaseCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Caches the radar regions in Redis (RadarRegion hash: channel id -> its regions).
 */
@Service
public class MapServiceImpl implements MapService {

    /** Redis hash of the radar regions by channel */
    public static final String RADAR_REGION_CACHE = "RadarRegion";

    @Resource
    private RadarRegionMapper radarRegionMapper;

    @Resource
    private BaseCache baseCache;

    @Override
    public void initRadarRegionCache() {
        Map<String, List<Map<String, Object>>> byChannel = new HashMap<>();
        for (Map<String, Object> row : radarRegionMapper.findAll()) {
            // A row without channelId lands under the key "null", since String.valueOf turns null
            // into that text.
            byChannel.computeIfAbsent(String.valueOf(row.get("channelId")), k -> new ArrayList<>()).add(row);
        }
        // Deleting first drops channels that no longer have regions.
        baseCache.delete(RADAR_REGION_CACHE);
        byChannel.forEach((channel, rows) -> baseCache.addMap(RADAR_REGION_CACHE, channel, rows));
    }
}
