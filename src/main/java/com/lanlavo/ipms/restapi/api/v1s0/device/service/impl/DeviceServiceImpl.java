/*
 * Answers whether a device is online from its cached device/channel status, registered under the
 * bean name ipmsDeviceService.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.service.impl;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.ipms.restapi.api.v1s0.device.service.DeviceService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Device questions of the parking part, answered from the device status cache.
 */
@Service("ipmsDeviceService")
public class DeviceServiceImpl implements DeviceService {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Override
    public boolean isDeviceOnline(String deviceCode) {
        DeviceChannelStatus status = deviceCacheService.getDeviceChannelStatus(deviceCode);
        // No cached status means offline. Only a status value equal to 1 counts as online, and
        // calling equals on Integer.valueOf(1) avoids unboxing a null status.
        return status != null && Integer.valueOf(1).equals(status.getOnlineStatus());
    }
}
