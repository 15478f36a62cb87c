/*
 * Records in Redis whether the current licence is valid, as the string "1" or "0" under
 * License-Version.
 */
package com.lanlavo.admin.biz.license.service.impl;

import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.biz.license.service.LicenseVersionService;
import com.lanlavo.admin.cache.redis.BaseCache;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Redis key License-Version: "0" while no verified licence is in force (every module unlicensed), else "1".
 */
@Service
public class LicenseVersionServiceImpl implements LicenseVersionService {

    public static final String LICENSE_VERSION_KEY = "License-Version";

    @Resource
    private LicenseService licenseService;

    @Resource
    private BaseCache baseCache;

    @Override
    public void initLicenseVersion() {
        // The flag is taken from getLicenseInfo at the moment of the call and written over any
        // previous value.
        baseCache.add(LICENSE_VERSION_KEY, licenseService.getLicenseInfo().isValid() ? "1" : "0");
    }
}
