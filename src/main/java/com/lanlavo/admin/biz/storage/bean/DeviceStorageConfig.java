package com.lanlavo.admin.biz.storage.bean;

/**
 * Where a device's alarm recordings are made (adm_device_storage_config).
 */
public class DeviceStorageConfig {

    private String alarmRecordPosition;

    public String getAlarmRecordPosition() {
        return alarmRecordPosition;
    }

    public void setAlarmRecordPosition(String alarmRecordPosition) {
        this.alarmRecordPosition = alarmRecordPosition;
    }
}
