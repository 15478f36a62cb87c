package com.lanlavo.admin.biz.map.mapper;

import java.util.List;
import java.util.Map;

/**
 * Radar regions drawn on maps (adm_radar_region).
 */
public interface RadarRegionMapper {

    List<Map<String, Object>> findAll();
}
