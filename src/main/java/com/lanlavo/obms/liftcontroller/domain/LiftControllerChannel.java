/*
 * Plain bean for one channel of a lift controller, tied to its device by deviceCode. No field is
 * checked or defaulted, so all four start null.
 */
package com.lanlavo.obms.liftcontroller.domain;

/**
 * A lift controller channel (unit type 50).
 */
public class LiftControllerChannel {

    private String deviceCode;

    private String channelId;

    /**
     * Boxed Integer kept beside the string channelId; the lift status request sends channel
     * sequence numbers rather than ids.
     */
    private Integer channelSeq;

    private String channelName;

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

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
