/*
 * Describes one floor served by a lift-controller channel: its serial number and name, plus the
 * device code, channel sequence and channel id that tie it back to its channel. It has plain
 * getters and setters and makes no checks.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A floor of a lift-controller channel.
 */
public class LiftControllerFloor {

    private Integer floorSerialNo;

    private String floorName;

    private String deviceCode;

    /**
     * The channel is named both by this sequence and by channelId, and nothing here keeps the two
     * consistent.
     */
    private Integer channelSeq;

    private String channelId;

    public Integer getFloorSerialNo() {
        return floorSerialNo;
    }

    public void setFloorSerialNo(Integer floorSerialNo) {
        this.floorSerialNo = floorSerialNo;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
