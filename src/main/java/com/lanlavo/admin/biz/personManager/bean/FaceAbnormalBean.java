package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face abnormal bean (the fields the face cache, handler and services use).
 */
public class FaceAbnormalBean {

    /**
     * Either field may be null; nothing here checks them.
     */
    private String deviceCode;
    private String channelId;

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
}
