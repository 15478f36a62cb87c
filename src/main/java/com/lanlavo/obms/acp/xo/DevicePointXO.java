package com.lanlavo.obms.acp.xo;

import java.util.List;

/**
 * A device's door or lift channels, from which its access points are made (one point per channel).
 */
public class DevicePointXO {

    private String deviceCode;

    private String deviceName;

    private List<ChannelXo> channelXoList;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<ChannelXo> getChannelXoList() {
        return channelXoList;
    }

    public void setChannelXoList(List<ChannelXo> channelXoList) {
        this.channelXoList = channelXoList;
    }

    /**
     * A channel of the device (id device$unitType$unitSeq$channelSeq) and its name.
     */
    public static class ChannelXo {

        private String channelId;

        private String channelName;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }
    }
}
