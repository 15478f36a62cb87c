package com.lanlavo.admin.biz.map.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Channels placed on maps (adm_resource_gis_relation).
 */
public interface ResourceGisRelationMapper {

    List<String> findChannelsByMapId(@Param("mapId") String mapId);
}
