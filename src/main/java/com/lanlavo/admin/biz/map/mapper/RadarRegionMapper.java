package com.lanlavo.admin.biz.map.mapper;

import java.util.Set;

import org.apache.ibatis.annotations.Param;
/**
 * The monitored regions of radars on the map (adm_radar_region).
 */
public interface RadarRegionMapper {

    void batchDeleteByResourceIds(@Param("resourceIds") Set<String> resourceIds);

    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);
}
