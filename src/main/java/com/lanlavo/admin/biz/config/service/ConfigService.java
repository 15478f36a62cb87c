package com.lanlavo.admin.biz.config.service;

import com.lanlavo.admin.biz.config.bean.Timezone;

import com.lanlavo.admin.biz.config.bean.Config;

/**
 * The platform configuration rows.
 */
public interface ConfigService {

    Config findById(Integer id);

    /** "1" when devices may be added by serial number over P2P, "0" when not */
    String getP2PEnableConfig();

    /** the time zone of this server, null when none is set */
    Timezone getServerTimezone();
}
