package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face issue bean (the fields the face cache, handler and services use).
 */
public class FaceIssueBean {

    private Integer resourceType;
    private String deviceCode;
    private String channelId;

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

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
