/*
 * Holds a device code and its status, with the status of each of its channels nested as
 * ChannelStatusVo entries.
 */
package com.lanlavo.admin.restapi.api.v1s1.device.vo;

import java.util.List;

/**
 * The online status of a device and of its channels.
 */
public class DeviceStatusVo {

    private String deviceCode;

    /**
     * A primitive int, so an unset device status reads 0, unlike the nullable channel status.
     */
    private int status;

    private List<ChannelStatusVo> channels;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ChannelStatusVo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelStatusVo> channels) {
        this.channels = channels;
    }
}
