package com.lanlavo.admin.biz.config.service.impl;

import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.mapper.ConfigMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads the platform configuration rows from iams_config.
 */
@Service
public class ConfigServiceImpl implements ConfigService {

    @Resource
    private ConfigMapper configMapper;

    @Override
    public Config findById(Integer id) {
        return configMapper.findById(id);
    }
}
