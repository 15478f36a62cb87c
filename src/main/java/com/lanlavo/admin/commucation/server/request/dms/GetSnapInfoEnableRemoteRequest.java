package com.lanlavo.admin.commucation.server.request.dms;

/**
 * Face library bean: get snap info enable remote request (the fields the face cache, handler and services use).
 */
public class GetSnapInfoEnableRemoteRequest {

    private String deviceCode;
    private Integer channelSeq;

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
}
