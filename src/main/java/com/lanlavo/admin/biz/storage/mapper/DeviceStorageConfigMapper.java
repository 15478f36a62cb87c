package com.lanlavo.admin.biz.storage.mapper;

import org.apache.ibatis.annotations.Param;
import com.lanlavo.admin.biz.storage.bean.DeviceStorageConfig;

/**
 * Storage settings of devices (adm_device_storage_config).
 */
public interface DeviceStorageConfigMapper {

    Integer getPicStorageMode(String deviceCode);

    /** the row of the device, null when there is none */
    DeviceStorageConfig findByDeviceCode(@Param("deviceCode") String deviceCode);

    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);

    void insertConfig(@Param("deviceCode") String deviceCode, @Param("alarmRecordPosition") int alarmRecordPosition);
    java.util.List<java.util.Map<String, Object>> findAllPicStorageModes();
}
