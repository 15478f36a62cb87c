package com.lanlavo.admin.biz.storage.service.impl;

import com.lanlavo.admin.biz.storage.mapper.DeviceStorageConfigMapper;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads the storage settings of devices.
 */
@Service
public class DeviceStorageConfigServiceImpl implements DeviceStorageConfigService {

    @Resource
    private DeviceStorageConfigMapper deviceStorageConfigMapper;

    @Override
    public int getPicStorageModeByDeviceCode(String deviceCode) {
        Integer mode = deviceStorageConfigMapper.getPicStorageMode(deviceCode);
        return mode == null ? 0 : mode;
    }

    @Override
    public void deleteByDeviceCode(String deviceCode) {
        deviceStorageConfigMapper.deleteByDeviceCode(deviceCode);
    }

    /** a new device gets its row: alarm recordings made on the platform (3) */
    @Override
    public void saveOrUpdateStorageConfig(String deviceCode, String deviceCapability) {
        if (deviceStorageConfigMapper.findByDeviceCode(deviceCode) == null) {
            deviceStorageConfigMapper.insertConfig(deviceCode, 3);
        }
    }
}
