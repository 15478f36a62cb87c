package com.lanlavo.obms.device.service;

import com.lanlavo.obms.device.domain.Device;

/**
 * Devices for access control.
 */
public interface DeviceService {

    Device getByDeviceCode(String deviceCode);
}
