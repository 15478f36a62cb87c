package com.lanlavo.ipms.restapi.api.v1s0.device.service;

/**
 * The devices as the parking part asks about them.
 */
public interface DeviceService {

    /** Whether the device is online (its status in the device status cache). */
    boolean isDeviceOnline(String deviceCode);
}
