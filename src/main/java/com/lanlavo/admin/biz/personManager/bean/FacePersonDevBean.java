package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face person dev bean (the fields the face cache, handler and services use).
 */
public class FacePersonDevBean {

    private Long repositoryId;
    private String devPersonId;
    private String channelId;
    private String deviceCode;
    private String personId;
    private Integer status;
    private Long id;
    private String errorCode;

    public String getDevPersonId() {
        return devPersonId;
    }

    public void setDevPersonId(String devPersonId) {
        this.devPersonId = devPersonId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    /** Copies the fields into the target. */
    public void copyTo(FacePersonDevBean target) {
        target.setRepositoryId(repositoryId);
        target.setPersonId(personId);
        target.setDeviceCode(deviceCode);
        target.setChannelId(channelId);
        target.setDevPersonId(devPersonId);
        target.setStatus(status);
        target.setErrorCode(errorCode);
        target.setId(id);
    }
}
