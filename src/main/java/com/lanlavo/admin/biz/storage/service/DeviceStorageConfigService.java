package com.lanlavo.admin.biz.storage.service;

/**
 * Storage settings of devices.
 */
public interface DeviceStorageConfigService {

    /** where the device's pictures are stored: 0 on the platform (the default), 1 on the device */
    int getPicStorageModeByDeviceCode(String deviceCode);

    /** removes the rows of the device */
    void deleteByDeviceCode(String deviceCode);

    /** keeps the device's storage config: alarm recordings on the device when it can store them */
    void saveOrUpdateStorageConfig(String deviceCode, String deviceCapability);
    /** puts the picture storage mode of each device into Redis (DeviceCode-PicStorageMode) */
    void initDeviceStorageConfigCache();
}
