/*
 * Carries one EAS device channel as the device reports it: the device name, the channel sequence
 * held as a string, and the camera beans of its detect channels. It has plain getters and setters
 * only.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * An EAS device channel with its detect channels, as the device reports it.
 */
public class EasChannelInfoBean {

    private String deviceName;

    /**
     * A String here, whereas the other beans in this package keep channel sequences as Integer.
     */
    private String deviceChannelSeq;

    /**
     * Null until set. The setter keeps the list reference it is given.
     */
    private List<CameraBean> detectChannels;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceChannelSeq() {
        return deviceChannelSeq;
    }

    public void setDeviceChannelSeq(String deviceChannelSeq) {
        this.deviceChannelSeq = deviceChannelSeq;
    }

    public List<CameraBean> getDetectChannels() {
        return detectChannels;
    }

    public void setDetectChannels(List<CameraBean> detectChannels) {
        this.detectChannels = detectChannels;
    }
}
