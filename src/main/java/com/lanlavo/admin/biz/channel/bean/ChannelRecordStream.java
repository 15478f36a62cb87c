/*
 * Plain mutable bean with no logic. It carries deviceCode and a separate deviceCodeSeq string,
 * names the channel through unitSeq and channelSeq, and uses streamType and recordType to pick the
 * stream.
 */
package com.lanlavo.admin.biz.channel.bean;

/**
 * A record stream of a channel: one per stream type and record type (adm_record_stream).
 */
public class ChannelRecordStream {

    private Integer unitSeq;

    /**
     * Kept apart from deviceCode; nothing here derives one from the other, so callers must fill
     * both.
     */
    private String deviceCodeSeq;

    private String deviceCode;

    private Integer channelSeq;

    /**
     * Boxed, so null when unset; check for null before comparing it with an int.
     */
    private Integer streamType;

    private Integer recordType;

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public String getDeviceCodeSeq() {
        return deviceCodeSeq;
    }

    public void setDeviceCodeSeq(String deviceCodeSeq) {
        this.deviceCodeSeq = deviceCodeSeq;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }
}
