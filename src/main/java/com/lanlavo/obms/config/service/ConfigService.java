package com.lanlavo.obms.config.service;

import com.lanlavo.obms.admconfig.domain.Config;

import java.util.List;

/**
 * The platform configuration as obms reads it.
 */
public interface ConfigService {

    /** the rows of the config type (the id is the type) */
    List<Config> getConfigByType(int type);
}
