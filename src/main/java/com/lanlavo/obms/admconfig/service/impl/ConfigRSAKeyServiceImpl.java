package com.lanlavo.obms.admconfig.service.impl;

import com.lanlavo.commons.util.RsaUtil;
import com.lanlavo.obms.admconfig.dao.ConfigRSAKeyDao;
import com.lanlavo.obms.admconfig.domain.ConfigRSAKey;
import com.lanlavo.obms.admconfig.service.ConfigRSAKeyService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * RSA key pairs in adm_config_rsa_key: a type without one gets a new 2048-bit pair; when two programs make one at
 * the same time the first kept wins.
 */
@Service
public class ConfigRSAKeyServiceImpl implements ConfigRSAKeyService {

    @Resource
    private ConfigRSAKeyDao configRSAKeyDao;

    @Override
    public ConfigRSAKey getConfigByType(int type) {
        ConfigRSAKey config = configRSAKeyDao.getByType(type);
        if (config == null) {
            String[] pair = RsaUtil.generateKeyPair();
            config = new ConfigRSAKey();
            config.setType(type);
            config.setPublicKey(pair[0]);
            config.setPrivateKey(pair[1]);
            configRSAKeyDao.insertIgnore(config);
            config = configRSAKeyDao.getByType(type);
        }
        return config;
    }
}
