/*
 * Implements the access-control DeviceCacheService by passing each property lookup straight to the
 * admin module's device cache service.
 */
package com.lanlavo.obms.biz.device.service.impl;

import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.obms.biz.device.service.DeviceCacheService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The access-control view of the device caches: the admin device cache service answers.
 */
@Service("obmsDeviceCacheService")
public class ObmsDeviceCacheServiceImpl implements DeviceCacheService {

    /**
     * Written fully qualified because its simple name is the same as the interface implemented
     * here.
     */
    @Resource
    private com.lanlavo.admin.biz.device.service.DeviceCacheService deviceCacheService;

    @Override
    public String getDeviceProperty(String deviceCode, DevicePropertyEnum property) {
        // Returns whatever the admin service returns, with no caching or conversion.
        return deviceCacheService.getDeviceProperty(deviceCode, property);
    }
}
