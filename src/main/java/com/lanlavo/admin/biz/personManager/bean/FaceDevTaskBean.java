/*
 * Data holder for one face task on a device channel: it ties a repository id to a device code and
 * a channel id, with a numeric stat and an error code string. The accessors read and write the
 * fields directly, with no defaults or validation.
 */
package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face dev task bean (the fields the face cache, handler and services use).
 */
public class FaceDevTaskBean {

    private Long repositoryId;
    private String deviceCode;
    private String channelId;
    /**
     * stat is a boxed Integer, so an unset state reads as null rather than 0, and a caller
     * comparing it must handle null.
     */
    private Integer stat;
    private String errorCode;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
