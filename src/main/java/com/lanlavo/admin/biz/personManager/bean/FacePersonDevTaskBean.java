/*
 * Plain mutable record of one face task on a device channel: the person, the repository, the
 * device and channel, and an operation type, with getters and setters and no logic.
 */
package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face person dev task bean (the fields the face cache, handler and services use).
 */
public class FacePersonDevTaskBean {

    private String channelId;
    /**
     * Boxed ids stay null until they are set, so unboxing an unset value throws.
     */
    private Long id;
    private String deviceCode;
    private String personId;
    /**
     * Operation type is a boxed code, and no values for it are defined here; null means it is
     * unset.
     */
    private Integer operType;
    private Long repositoryId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }
}
