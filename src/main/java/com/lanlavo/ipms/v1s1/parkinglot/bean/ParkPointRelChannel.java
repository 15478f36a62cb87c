/*
 * Extends ParkBindDev with the id of the point it belongs to and with a channel's flag, name,
 * type, device name and status.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/**
 * A channel (camera, screen) of a parking point.
 */
public class ParkPointRelChannel extends ParkBindDev {

    /**
     * Adds a point id to the lot and position ids inherited from ParkBindDev; the class does not
     * check them against each other.
     */
    private Long pointId;

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    private String channelFlag;

    /**
     * The channel name lives here, while the channel id is inherited from ParkBindDev.
     */
    private String channelName;

    private String channelType;

    private String deviceName;

    /**
     * Boxed, null until set, so unboxing it would throw.
     */
    private Integer status;

    public String getChannelFlag() {
        return channelFlag;
    }

    public void setChannelFlag(String channelFlag) {
        this.channelFlag = channelFlag;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
