package com.lanlavo.obms.admconfig.dao;

import com.lanlavo.obms.admconfig.domain.Config;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The platform configuration rows (iams_config) obms reads.
 */
public interface ConfigDao {

    /** the rows of the config type (the id is the type) */
    List<Config> getConfigByType(@Param("type") int type);
}
