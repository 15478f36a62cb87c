/*
 * Carries one alarm as handed to the platform's alarm handling: the device and channel that raised
 * it, its code, type, time, state and picture, plus an attribute part and a face part.
 */
package com.lanlavo.iams.common.notify.bean.alarm;

/**
 * An alarm as sent to the platform's alarm handling.
 */
public class AlarmMessage {

    private String alarmCode;

    private String deviceCode;

    /**
     * Text here, while the record beans keep the channel sequence as an Integer, so convert it
     * when filling this from them.
     */
    private String channelSeq;

    private String alarmType;

    /**
     * Alarm time as text; this class fixes no format for it.
     */
    private String alarmDate;

    /**
     * Numeric alarm state; this class defines no values for it.
     */
    private Integer alarmStat;

    /**
     * A single picture reference for the whole alarm.
     */
    private String alarmPicture;

    /**
     * Attribute part with the detail types and their pictures.
     */
    private AlarmMessageParam params;

    /**
     * Face part with the captured face picture; nothing here requires it to be set.
     */
    private AlarmMessageFaceRecord faceRecognitionInfo;

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(String channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public Integer getAlarmStat() {
        return alarmStat;
    }

    public void setAlarmStat(Integer alarmStat) {
        this.alarmStat = alarmStat;
    }

    public String getAlarmPicture() {
        return alarmPicture;
    }

    public void setAlarmPicture(String alarmPicture) {
        this.alarmPicture = alarmPicture;
    }

    public AlarmMessageParam getParams() {
        return params;
    }

    public void setParams(AlarmMessageParam params) {
        this.params = params;
    }

    public AlarmMessageFaceRecord getFaceRecognitionInfo() {
        return faceRecognitionInfo;
    }

    public void setFaceRecognitionInfo(AlarmMessageFaceRecord faceRecognitionInfo) {
        this.faceRecognitionInfo = faceRecognitionInfo;
    }
}
