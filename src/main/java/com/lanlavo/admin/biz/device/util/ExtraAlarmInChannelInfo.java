package com.lanlavo.admin.biz.device.util;

import java.util.List;

/**
 * The extra alarm inputs of a video channel as the device reports them.
 */
public class ExtraAlarmInChannelInfo {

    private Integer videoSeq;

    private List<AlarmInChannelInfo> alarmInChannelInfo;

    public Integer getVideoSeq() {
        return videoSeq;
    }

    public void setVideoSeq(Integer videoSeq) {
        this.videoSeq = videoSeq;
    }

    public List<AlarmInChannelInfo> getAlarmInChannelInfo() {
        return alarmInChannelInfo;
    }

    public void setAlarmInChannelInfo(List<AlarmInChannelInfo> alarmInChannelInfo) {
        this.alarmInChannelInfo = alarmInChannelInfo;
    }
}
