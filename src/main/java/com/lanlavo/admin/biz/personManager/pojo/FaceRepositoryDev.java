/*
 * Data holder for a face repository's record on a device or channel. Beside the repository id,
 * device code and channel id, it keeps the device-side repository id, an error code, a resource
 * type and a status.
 */
package com.lanlavo.admin.biz.personManager.pojo;

/**
 * Face library bean: face repository dev (the fields the face cache, handler and services use).
 */
public class FaceRepositoryDev {

    private String devRepositoryId;
    private Long repositoryId;
    private String errorCode;
    /**
     * resourceType is a String here but an Integer in FaceRepositoryDevBean, so copying between
     * the two classes needs a conversion, and a non-numeric value cannot cross over.
     */
    private String resourceType;
    /**
     * status is boxed and stays null until set.
     */
    private Integer status;
    private String deviceCode;
    private String channelId;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public String getDevRepositoryId() {
        return devRepositoryId;
    }

    public void setDevRepositoryId(String devRepositoryId) {
        this.devRepositoryId = devRepositoryId;
    }
}
