package com.lanlavo.obms.device.service;

import com.lanlavo.obms.device.domain.DeviceTimezone;

/**
 * The time zones of devices.
 */
public interface DeviceTimezoneService {

    DeviceTimezone getByDeviceCode(String deviceCode);
}
