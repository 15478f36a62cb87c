package com.lanlavo.admin.commucation.server.request.dms;

/**
 * Face library bean: get snap info enable remote request (the fields the face cache, handler and services use).
 */
public class GetSnapInfoEnableRemoteRequest {

    private String deviceCode;
    private String channelSeq;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(String channelSeq) {
        this.channelSeq = channelSeq;
    }
}
