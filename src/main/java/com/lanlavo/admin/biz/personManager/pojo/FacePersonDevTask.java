/*
 * Data holder for one person-to-device task: an operation type, the repository and person ids, a
 * device code, a channel id, a batch number and a status.
 */
package com.lanlavo.admin.biz.personManager.pojo;

/**
 * Face library bean: face person dev task (the fields the face cache, handler and services use).
 */
public class FacePersonDevTask {

    /**
     * operType is a boxed Integer; the values it may take are not defined in this class.
     */
    private Integer operType;

    private Long repositoryId;
    private Integer status;
    /**
     * batchNo is a String, so tasks that share a batch match only by string equality.
     */
    private String batchNo;
    private String personId;
    private String deviceCode;
    private String channelId;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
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

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }
}
