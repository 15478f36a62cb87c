package com.lanlavo.iams.biz.config.mapper;

import com.lanlavo.iams.biz.config.bean.Config;

/**
 * Rows of the iams_config table.
 */
public interface ConfigMapper {

    Config findById(Integer id);

    int update(Config config);
}
