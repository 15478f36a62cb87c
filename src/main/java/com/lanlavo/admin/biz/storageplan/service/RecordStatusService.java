package com.lanlavo.admin.biz.storageplan.service;

/**
 * Recording states of the channels of devices.
 */
public interface RecordStatusService {

    /**
     * Forgets the recording states of the device's channels (the device came online again).
     */
    void deleteByDeviceCode(String deviceCode);
}
