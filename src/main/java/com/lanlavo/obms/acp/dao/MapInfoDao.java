/*
 * MyBatis mapper interface that looks up one map layer by its numeric id.
 */
package com.lanlavo.obms.acp.dao;

import com.lanlavo.obms.acp.domain.MapInfo;

import org.apache.ibatis.annotations.Param;

/**
 * Map layers (obms_map_info).
 */
public interface MapInfoDao {

    MapInfo findById(@Param("id") Long id);
}
