/*
 * Describes a pre-recorded channel by its channel and device names, not by its codes, together
 * with its rate.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A pre-recorded channel and its stream rate (Mbit/s).
 */
public class ChannelRate {

    private String channelName;
    private String deviceName;
    /**
     * Already a String, unlike AlarmPreRecordBean's Integer rate in kbit/s.
     */
    private String streamRate;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getStreamRate() {
        return streamRate;
    }

    public void setStreamRate(String streamRate) {
        this.streamRate = streamRate;
    }
}
