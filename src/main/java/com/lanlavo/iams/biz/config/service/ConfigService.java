package com.lanlavo.iams.biz.config.service;

import com.lanlavo.iams.biz.config.bean.Config;

/**
 * The platform configuration rows.
 */
public interface ConfigService {

    Config findById(Integer id);

    /**
     * Updates the row without writing an operation log.
     */
    void updateNoLog(Config config);
}
