/*
 * Target of a face issue to one device or channel, with its resource type. All three fields are
 * nullable and filled by the constructor or the setters.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face issue bean (the fields the face cache, handler and services use).
 */
public class FaceIssueBean {

    private Integer resourceType;
    private String deviceCode;
    private String channelId;

    /**
     * Leaves all three fields null for setter-based filling.
     */
    public FaceIssueBean() {
    }

    /**
     * The parameter order (deviceCode, channelId, resourceType) differs from the field order.
     * resourceType is an Integer here but a String in FaceClusterDelRepositoryBean.
     */
    public FaceIssueBean(String deviceCode, String channelId, Integer resourceType) {
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.resourceType = resourceType;
    }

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
