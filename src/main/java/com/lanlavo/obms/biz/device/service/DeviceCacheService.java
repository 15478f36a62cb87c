package com.lanlavo.obms.biz.device.service;

import com.lanlavo.commons.constants.DevicePropertyEnum;

/**
 * The device caches as the access-control part reads them.
 */
public interface DeviceCacheService {

    String getDeviceProperty(String deviceCode, DevicePropertyEnum property);
}
