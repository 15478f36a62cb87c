/*
 * Looks up access-control devices by one code or by a list of codes.
 */
package com.lanlavo.obms.device.service;

import com.lanlavo.obms.device.domain.Device;

import java.util.List;

/**
 * Devices for access control.
 */
public interface DeviceService {

    Device getByDeviceCode(String deviceCode);

    List<Device> getByDeviceCodes(List<String> deviceCodes);
}
