package com.lanlavo.admin.biz.config.service;

import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.mapper.ConfigMapper;

/**
 * The key configs of the platform by config type.
 */
public interface ConfigRSAKeyService {

    /** the value of the config of the type, null when none is set */
    String getConfigByType(Integer type);
}
