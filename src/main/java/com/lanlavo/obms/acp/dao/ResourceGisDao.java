package com.lanlavo.obms.acp.dao;

import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The places of channels on the platform's maps (adm_resource_gis_relation).
 */
public interface ResourceGisDao {

    void deleteByMapAndChannels(@Param("mapId") String mapId, @Param("channelIds") List<String> channelIds);

    void insert(@Param("mapId") String mapId, @Param("channelId") String channelId, @Param("gpsX") String gpsX,
                @Param("gpsY") String gpsY);
}
