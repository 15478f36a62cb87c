/*
 * Serves the configuration rows of one type by passing the type straight to ConfigDao, under the
 * bean name obmsConfigService.
 */
package com.lanlavo.obms.config.service.impl;

import com.lanlavo.obms.admconfig.dao.ConfigDao;
import com.lanlavo.obms.admconfig.domain.Config;
import com.lanlavo.obms.config.service.ConfigService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The platform configuration rows read through obms's ConfigDao.
 */
@Service("obmsConfigService")
public class ConfigServiceImpl implements ConfigService {

    @Resource
    private ConfigDao configDao;

    @Override
    public List<Config> getConfigByType(int type) {
        // The list is whatever the mapper returns; nothing here filters or caches it.
        return configDao.getConfigByType(type);
    }
}
