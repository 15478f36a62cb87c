package com.lanlavo.ipms.v1s0.admconfig.service;

import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;

import javax.servlet.http.HttpServletRequest;

/**
 * Settings of the parking part as the clients give them.
 */
public interface ConfigService {

    /** the client's time zone from its request header (X-Client-Timezone, e.g. +08:00); UTC without one */
    Timezone getClientTimeZoneFormHead(HttpServletRequest request);

    /** whether exports must be zipped with a password (lanlavo.ipms.export-compress-password-enable) */
    boolean getExportFileCompressPasswordEnable();
}
