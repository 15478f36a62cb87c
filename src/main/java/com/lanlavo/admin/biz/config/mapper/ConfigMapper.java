/*
 * Reads one row by id or a list of rows by type, and writes a row back with update.
 */
package com.lanlavo.admin.biz.config.mapper;

import com.lanlavo.admin.biz.config.bean.Config;

import org.apache.ibatis.annotations.Param;

/**
 * The platform configuration rows (iams_config).
 */
public interface ConfigMapper {

    Config findById(@Param("id") Integer id);

    java.util.List<Config> getConfigByType(@Param("type") int type);

    int update(Config config);
}
