package com.lanlavo.admin.biz.config.service.impl;

import com.lanlavo.admin.biz.config.bean.Timezone;
import org.springframework.core.env.Environment;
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
    private Environment environment;

    @Resource
    private ConfigMapper configMapper;

    @Override
    public Config findById(Integer id) {
        return configMapper.findById(id);
    }

    /** module.p2p-enable: "1" (the default) when devices may be added by serial number over P2P */
    @Override
    public String getP2PEnableConfig() {
        return environment.getProperty("module.p2p-enable", "1");
    }

    /** no time zone is set for this server: the devices keep what they report */
    @Override
    public Timezone getServerTimezone() {
        return null;
    }
}
