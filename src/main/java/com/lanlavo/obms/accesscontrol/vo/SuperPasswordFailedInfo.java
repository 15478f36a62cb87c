package com.lanlavo.obms.accesscontrol.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels and devices a super password push failed on, each with its action (the param of its ACCommonTask).
 */
public class SuperPasswordFailedInfo {

    private List<ChannelVO> failedChannels = new ArrayList<>();

    private List<DeviceVO> failedDevices = new ArrayList<>();

    public List<ChannelVO> getFailedChannels() {
        return failedChannels;
    }

    public void setFailedChannels(List<ChannelVO> failedChannels) {
        this.failedChannels = failedChannels;
    }

    public List<DeviceVO> getFailedDevices() {
        return failedDevices;
    }

    public void setFailedDevices(List<DeviceVO> failedDevices) {
        this.failedDevices = failedDevices;
    }
}
