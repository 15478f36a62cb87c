package com.lanlavo.admin.biz.map.mapper;

import java.util.Set;

import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Channels placed on maps (adm_resource_gis_relation).
 */
public interface ResourceGisRelationMapper {

    List<String> findChannelsByMapId(@Param("mapId") String mapId);

    /** removes the map locations of the resources */
    void batchDeleteByResourceIds(@Param("resourceIds") Set<String> resourceIds);

    /** removes the rows of the device */
    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);

    /** the map locations of the resources */
    List<ResourceGisRelation> getByResourceIds(@Param("resourceIds") List<String> resourceIds);

    /** updates the radar range and angle of a map location */
    void updateRadarBasicProperties(ResourceGisRelation relation);
}
