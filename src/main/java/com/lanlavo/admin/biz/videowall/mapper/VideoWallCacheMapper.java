package com.lanlavo.admin.biz.videowall.mapper;

import java.util.List;
import java.util.Map;

/**
 * The video walls (adm_video_wall) for their cache.
 */
public interface VideoWallCacheMapper {

    List<Map<String, Object>> findAllWalls();
}
