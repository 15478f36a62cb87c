/*
 * Describes one pre-recorded channel, identified by its device code together with its unit and
 * channel sequence numbers, along with its stream rate and server code.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A pre-recorded channel with its stream rate (kbit/s).
 */
public class AlarmPreRecordBean {

    private String deviceCode;
    private Integer unitSeq;
    private Integer channelSeq;
    /**
     * In kbit/s as an Integer, while ChannelRate keeps its rate as a String in Mbit/s, so copying
     * a rate across needs a unit conversion.
     */
    private Integer streamRate;
    /**
     * Names a server by code; PreRecordOverLimitBean also uses a serverCode to name a server.
     */
    private String serverCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getStreamRate() {
        return streamRate;
    }

    public void setStreamRate(Integer streamRate) {
        this.streamRate = streamRate;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
