package com.lanlavo.admin.biz.config.service.impl;

import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.mapper.ConfigMapper;
import com.lanlavo.admin.biz.config.service.ConfigRSAKeyService;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The key configs of the platform by config type.
 */
@Service
public class ConfigRSAKeyServiceImpl implements ConfigRSAKeyService {

    @Resource
    private ConfigMapper configMapper;

    @Override
    public String getConfigByType(Integer type) {
        Config config = configMapper.findById(type);
        return config == null ? null : config.getConfigPar1();
    }
}
