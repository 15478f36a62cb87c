/*
 * Builds the client's time zone from a request header and exposes the flag that turns on passwords
 * for compressed export files. Apart from that injected flag, nothing is kept between calls.
 */
package com.lanlavo.ipms.v1s0.admconfig.service.impl;

import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * Reads the client's settings from its request.
 */
@Service("ipmsConfigService")
public class ConfigServiceImpl implements ConfigService {

    private static final String TIMEZONE_HEADER = "X-Client-Timezone";

    @Override
    public Timezone getClientTimeZoneFormHead(HttpServletRequest request) {
        Timezone timezone = new Timezone();
        String offset = request.getHeader(TIMEZONE_HEADER);
        // Only the shape is checked. "+08:00" is taken, while "+0800", "8:00" or a missing header
        // leave the default "+00:00".
        if (StringUtil.isNotEmpty(offset) && offset.matches("[+-]\\d{2}:\\d{2}")) {
            timezone.setOffset(offset);
        }
        return timezone;
    }

    /**
     * Defaults to false when the property is absent.
     */
    @org.springframework.beans.factory.annotation.Value("${lanlavo.ipms.export-compress-password-enable:false}")
    private boolean exportFileCompressPasswordEnable;

    @Override
    public boolean getExportFileCompressPasswordEnable() {
        return exportFileCompressPasswordEnable;
    }
}
