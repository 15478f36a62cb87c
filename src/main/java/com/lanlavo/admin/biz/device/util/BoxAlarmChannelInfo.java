/*
 * Holds one reported alarm-box channel as three nullable fields set only through setters, with no
 * checks.
 */
package com.lanlavo.admin.biz.device.util;

/**
 * An alarm-box channel as the device reports it.
 */
public class BoxAlarmChannelInfo {

    /**
     * The channel's seq on its box; on its own it does not tell channels on different boxes apart.
     */
    private Integer alarmBoxChannelSeq;

    private Integer alarmBoxNo;

    private String alarmBoxChannelName;

    public Integer getAlarmBoxChannelSeq() {
        return alarmBoxChannelSeq;
    }

    public void setAlarmBoxChannelSeq(Integer alarmBoxChannelSeq) {
        this.alarmBoxChannelSeq = alarmBoxChannelSeq;
    }

    public Integer getAlarmBoxNo() {
        return alarmBoxNo;
    }

    public void setAlarmBoxNo(Integer alarmBoxNo) {
        this.alarmBoxNo = alarmBoxNo;
    }

    public String getAlarmBoxChannelName() {
        return alarmBoxChannelName;
    }

    public void setAlarmBoxChannelName(String alarmBoxChannelName) {
        this.alarmBoxChannelName = alarmBoxChannelName;
    }
}
