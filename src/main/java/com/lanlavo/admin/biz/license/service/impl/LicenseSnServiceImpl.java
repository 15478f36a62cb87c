/*
 * Derives a licence serial number from the host and keeps it in Redis under License-SN.
 * initLicenseSn reads the machine id file and falls back to the HOSTNAME environment variable when
 * reading fails. It then MD5-hashes the value and stores it upper-cased. getLicenseSn only reads
 * that entry back, so initLicenseSn has to run first.
 */
package com.lanlavo.admin.biz.license.service.impl;

import com.lanlavo.admin.biz.license.service.LicenseSnService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.util.EncryptionUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The SN is the MD5 of the machine id file (lanlavo.license.machine-id-file); kept in Redis (License-SN).
 */
@Service
public class LicenseSnServiceImpl implements LicenseSnService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(LicenseSnServiceImpl.class);

    public static final String LICENSE_SN_KEY = "License-SN";

    @Resource
    private BaseCache baseCache;

    @Value("${lanlavo.license.machine-id-file:/etc/machine-id}")
    private String machineIdFile;

    @Override
    public void initLicenseSn() {
        String machineId;
        try {
            // Trimmed so a trailing newline in the file does not change the hash.
            machineId = new String(Files.readAllBytes(Paths.get(machineIdFile)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            logger.warn("no machine id at {}: the SN is made of the host name", machineIdFile);
            // String.valueOf turns an unset HOSTNAME into the text "null" rather than throwing, so
            // an SN is still stored.
            machineId = String.valueOf(System.getenv("HOSTNAME"));
        }
        baseCache.add(LICENSE_SN_KEY, EncryptionUtils.encryptWithMD5(machineId).toUpperCase());
    }

    @Override
    public String getLicenseSn() {
        return baseCache.get(LICENSE_SN_KEY, String.class);
    }
}
