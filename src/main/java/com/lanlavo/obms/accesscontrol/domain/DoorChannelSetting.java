/*
 * Shared base for the per-channel door settings: a record id, the on/off switch, and the device
 * code, channel id and channel sequence that locate the channel. Subclasses add only their own
 * data, so code that finds a setting by its channel works on these fields alone.
 */
package com.lanlavo.obms.accesscontrol.domain;

/**
 * What the first-card, multi-card and remote-verification settings of a door channel share (enable 1 on, 0 off).
 */
public abstract class DoorChannelSetting {

    private Long id;

    private String deviceCode;

    private String channelId;

    /**
     * FirstCardService and MultiCardService look a setting up by this number together with
     * deviceCode.
     */
    private Integer channelSeq;

    private Integer enable;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
