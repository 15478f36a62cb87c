/*
 * Plain holder of one alarm as a gateway domain reports it, with its pictures as AlarmImgResponse
 * elements; every value is kept as sent and nothing here parses or converts it.
 */
package com.lanlavo.admin.domain.protocol.response.gateway;

import java.util.List;

/**
 * An alarm a gateway domain sends (device code as there, date "yyyy-MM-dd HH:mm:ss").
 */
public class AlarmResponse {

    private String alarmCode;

    /**
     * Kept as text; no date parsing happens here, so a malformed value passes through unchanged.
     */
    private String alarmDate;

    private String alarmGrade;

    private String alarmType;

    /**
     * The code as it is on the gateway, not prefixed for the domain the way
     * DomainDeviceInfo.getBean prefixes device codes.
     */
    private String deviceCode;

    /**
     * Null when the message has no pictures field.
     */
    private List<AlarmImgResponse> alarmImages;

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getAlarmGrade() {
        return alarmGrade;
    }

    public void setAlarmGrade(String alarmGrade) {
        this.alarmGrade = alarmGrade;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<AlarmImgResponse> getAlarmImages() {
        return alarmImages;
    }

    public void setAlarmImages(List<AlarmImgResponse> alarmImages) {
        this.alarmImages = alarmImages;
    }
}
