package com.lanlavo.admin.biz.storage.service;

/**
 * Storage settings of devices.
 */
public interface DeviceStorageConfigService {

    /** where the device's pictures are stored: 0 on the platform (the default), 1 on the device */
    int getPicStorageModeByDeviceCode(String deviceCode);

    /** puts the picture storage mode of each device into Redis (DeviceCode-PicStorageMode) */
    void initDeviceStorageConfigCache();
}
