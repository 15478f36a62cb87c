/*
 * Data holder for a face repository's presence on a device or channel: the platform repository id,
 * the device-side repository id, a device code, a channel id, a resource type and a status, all
 * reached through plain getters and setters. FaceRepositoryChn extends this class and adds a
 * channel sequence and a minimum similarity.
 */
package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face repository dev bean (the fields the face cache, handler and services use).
 */
public class FaceRepositoryDevBean {

    private Long repositoryId;
    /**
     * resourceType is an Integer here, while FaceRepositoryDev keeps a field of the same name as a
     * String, so moving values between the two classes needs an explicit parse.
     */
    private Integer resourceType;
    private String devRepositoryId;
    private String deviceCode;
    private String channelId;
    private Integer status;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public String getDevRepositoryId() {
        return devRepositoryId;
    }

    public void setDevRepositoryId(String devRepositoryId) {
        this.devRepositoryId = devRepositoryId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
