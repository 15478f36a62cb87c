/*
 * Pairs one CVI alarm channel with the encoder channel it belongs to, each side given by an id and
 * a name.
 */
package com.lanlavo.admin.biz.device.util;

/**
 * Which encoder channel a CVI alarm channel belongs to.
 */
public class CviChnRelation {

    /**
     * Every field is a nullable string with a plain getter and setter. Nothing here checks that
     * either side refers to an existing channel or that the ids are numeric.
     */
    private String encoderChnName;

    private String encoderChnId;

    private String alarmChnName;

    private String alarmChnId;

    public String getEncoderChnName() {
        return encoderChnName;
    }

    public void setEncoderChnName(String encoderChnName) {
        this.encoderChnName = encoderChnName;
    }

    public String getEncoderChnId() {
        return encoderChnId;
    }

    public void setEncoderChnId(String encoderChnId) {
        this.encoderChnId = encoderChnId;
    }

    public String getAlarmChnName() {
        return alarmChnName;
    }

    public void setAlarmChnName(String alarmChnName) {
        this.alarmChnName = alarmChnName;
    }

    public String getAlarmChnId() {
        return alarmChnId;
    }

    public void setAlarmChnId(String alarmChnId) {
        this.alarmChnId = alarmChnId;
    }
}
