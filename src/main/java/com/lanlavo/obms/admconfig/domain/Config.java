package com.lanlavo.obms.admconfig.domain;

/**
 * A platform configuration row (iams_config, id = type) as obms reads it: admin's Config.
 */
public class Config extends com.lanlavo.admin.biz.config.bean.Config {
}
