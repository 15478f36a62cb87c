/*
 * Mutable holder of one cancel-control target: a library id plus the device, resource type and
 * channel it applies to, set and read through bean getters and setters. Every field is boxed, so
 * any of them may be null when unset.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face cluster cancel control bean (the fields the face cache, handler and services use).
 */
public class FaceClusterCancelControlBean {

    private Long repositoryId;
    private String deviceCode;
    private Integer resourceType;
    private String channelId;
    /**
     * Held separately from channelId, and nothing in this class keeps the two consistent.
     */
    private Integer channelSeq;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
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
}
