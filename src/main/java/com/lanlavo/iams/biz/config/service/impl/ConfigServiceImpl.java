/*
 * Reads and updates platform configuration rows by passing each call straight to ConfigMapper.
 * updateNoLog does nothing besides the mapper update.
 */
package com.lanlavo.iams.biz.config.service.impl;

import com.lanlavo.iams.biz.config.bean.Config;
import com.lanlavo.iams.biz.config.mapper.ConfigMapper;
import com.lanlavo.iams.biz.config.service.ConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The platform configuration rows in iams_config.
 */
@Service("iamsConfigService")
public class ConfigServiceImpl implements ConfigService {

    @Autowired
    private ConfigMapper configMapper;

    @Override
    public Config findById(Integer id) {
        return configMapper.findById(id);
    }

    @Override
    public void updateNoLog(Config config) {
        configMapper.update(config);
    }
}
