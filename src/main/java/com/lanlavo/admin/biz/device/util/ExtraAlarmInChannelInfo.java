package com.lanlavo.admin.biz.device.util;

/**
 * The extra alarm inputs of a video channel as the device reports them.
 */
public class ExtraAlarmInChannelInfo {

    private Integer videoSeq;

    private String alarmInChannelInfo;

    public Integer getVideoSeq() {
        return videoSeq;
    }

    public void setVideoSeq(Integer videoSeq) {
        this.videoSeq = videoSeq;
    }

    public String getAlarmInChannelInfo() {
        return alarmInChannelInfo;
    }

    public void setAlarmInChannelInfo(String alarmInChannelInfo) {
        this.alarmInChannelInfo = alarmInChannelInfo;
    }
}
