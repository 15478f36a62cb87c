/*
 * Builds the licence info as never valid, with every LicenseModuleEnum value at status 0 and count
 * 0, whether or not the file at lanlavo.license.path exists; only the logged warning differs. The
 * result is cached in a field and built lazily on first read. Used counts come from the database,
 * and only for video channels.
 */
package com.lanlavo.admin.biz.license.service.impl;

import com.lanlavo.admin.biz.license.bean.LicenseInfo;
import com.lanlavo.admin.biz.license.bean.LicenseItem;
import com.lanlavo.admin.biz.license.mapper.LicenseMapper;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.constants.LicenseModuleEnum;

import java.io.File;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The licence of the file lanlavo.license.path. A licence is signed by the vendor, whose key this program does not
 * hold: no file, or a file that cannot be verified, grants nothing (every module off, no channels).
 */
@Service
public class LicenseServiceImpl implements LicenseService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(LicenseServiceImpl.class);

    @Resource
    private LicenseMapper licenseMapper;

    @Value("${lanlavo.license.path}")
    private String licensePath;

    /**
     * Volatile, so a thread calling getLicenseInfo sees the fully built object that loadLicense
     * assigned. Two threads may both load, which gives equal results.
     */
    private volatile LicenseInfo licenseInfo;

    @Override
    public void loadLicense() {
        File file = new File(licensePath);
        if (!file.isFile()) {
            logger.warn("no licence file at {}: no module is licensed", licensePath);
        } else {
            logger.warn("licence file {} cannot be verified (no vendor key): no module is licensed", licensePath);
        }
        LicenseInfo info = new LicenseInfo();
        info.setValid(false);
        for (LicenseModuleEnum module : LicenseModuleEnum.values()) {
            LicenseItem item = new LicenseItem();
            item.setModule(module);
            item.setStatus(0);
            item.setCount(0);
            info.getAllItems().add(item);
        }
        // The object is filled before it is assigned, so readers never see a half-built item list.
        licenseInfo = info;
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        if (licenseInfo == null) {
            loadLicense();
        }
        return licenseInfo;
    }

    @Override
    public int getUsedCount(LicenseModuleEnum module) {
        if (module == LicenseModuleEnum.VIDEO_CHANNEL) {
            return licenseMapper.countVideoChannels();
        }
        // Every module other than VIDEO_CHANNEL reports zero used.
        return 0;
    }
}
