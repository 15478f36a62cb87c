package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * One access alarm record a device gives when its records are extracted (an item of ExtractAccessAlarms.alarmInfos).
 */
public class ExtractAccessAlarmInfo {

    private String deviceCode;

    /** the device's number of the record */
    private Long recNo;

    /** the door (channel number) */
    private Integer door;

    private String userId;

    private Integer alarmType;

    /** seconds since 1970 (UTC) */
    private Long alarmTime;


    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getRecNo() {
        return recNo;
    }

    public void setRecNo(Long recNo) {
        this.recNo = recNo;
    }

    public Integer getDoor() {
        return door;
    }

    public void setDoor(Integer door) {
        this.door = door;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public Long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
    }


}
