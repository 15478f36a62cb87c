/*
 * Data holder for one person's record on a device channel: the repository id, the person id, a
 * device code, a channel id, the device-side person id, a status and an error code. copyTo pushes
 * all seven fields into a FacePersonDevBean, which is also this class's subclass. That subclass
 * overrides copyTo, calls this version first and then adds its own id.
 */
package com.lanlavo.admin.biz.personManager.pojo;

import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;

/**
 * Face library bean: face person dev (the fields the face cache, handler and services use).
 */
public class FacePersonDev {

    private String errorCode;
    /**
     * devPersonId is a separate string from personId, so a record can hold both the platform id
     * and the device id of the same person.
     */
    private String devPersonId;
    private Long repositoryId;
    private String personId;
    private String deviceCode;
    private String channelId;
    private Integer status;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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

    public String getDevPersonId() {
        return devPersonId;
    }

    public void setDevPersonId(String devPersonId) {
        this.devPersonId = devPersonId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** Copies the fields into the target. */
    public void copyTo(FacePersonDevBean target) {
        // Each field is written through the target's setters, so a null here overwrites the
        // target's value; if the target is this same object, the copy changes nothing.
        target.setRepositoryId(repositoryId);
        target.setPersonId(personId);
        target.setDeviceCode(deviceCode);
        target.setChannelId(channelId);
        target.setDevPersonId(devPersonId);
        target.setStatus(status);
        target.setErrorCode(errorCode);
    }
}
