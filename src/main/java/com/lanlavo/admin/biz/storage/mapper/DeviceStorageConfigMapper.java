package com.lanlavo.admin.biz.storage.mapper;

/**
 * Storage settings of devices (adm_device_storage_config).
 */
public interface DeviceStorageConfigMapper {

    Integer getPicStorageMode(String deviceCode);

    java.util.List<java.util.Map<String, Object>> findAllPicStorageModes();
}
