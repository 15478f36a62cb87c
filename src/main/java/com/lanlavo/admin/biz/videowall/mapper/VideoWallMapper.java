package com.lanlavo.admin.biz.videowall.mapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Video walls (adm_video_wall).
 */
public interface VideoWallMapper {

    /** of the walls given, those enabled */
    List<Long> queryEnableWallIds(@Param("wallIds") Set<Long> wallIds);
}
