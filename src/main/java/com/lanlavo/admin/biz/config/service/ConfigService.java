package com.lanlavo.admin.biz.config.service;

import com.lanlavo.admin.biz.config.bean.Config;

/**
 * The platform configuration rows.
 */
public interface ConfigService {

    Config findById(Integer id);
}
