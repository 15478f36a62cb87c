/*
 * MyBatis mapper reading all radar region rows and deleting them by resource ids or by device.
 */
package com.lanlavo.admin.biz.map.mapper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.ibatis.annotations.Param;

/**
 * Radar regions drawn on maps (adm_radar_region).
 */
public interface RadarRegionMapper {

    /**
     * MapServiceImpl groups these column maps by their channelId entry.
     */
    List<Map<String, Object>> findAll();


    void batchDeleteByResourceIds(@Param("resourceIds") Set<String> resourceIds);

    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);
}
