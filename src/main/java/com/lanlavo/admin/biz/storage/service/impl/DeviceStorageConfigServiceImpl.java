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

    /** Redis hash of the picture storage mode by device code */
    public static final String PIC_STORAGE_MODE_CACHE = "DeviceCode-PicStorageMode";

    @Resource
    private com.lanlavo.admin.cache.redis.BaseCache baseCache;

    @Override
    public void initDeviceStorageConfigCache() {
        baseCache.delete(PIC_STORAGE_MODE_CACHE);
        for (java.util.Map<String, Object> row : deviceStorageConfigMapper.findAllPicStorageModes()) {
            baseCache.addMap(PIC_STORAGE_MODE_CACHE, String.valueOf(row.get("deviceCode")), row.get("picStorageMode"));
        }
    }
}
