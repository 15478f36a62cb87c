package com.lanlavo.admin.biz.personManager.pojo;

/**
 * Face library bean: face repository chn (the fields the face cache, handler and services use).
 */
public class FaceRepositoryChn {

    private Long repositoryId;
    private String deviceCode;
    private Integer channelSeq;
    private Integer status;
    private String channelId;
    private String devRepositoryId;
    private Integer miniSimilarity;
    private Integer resourceType;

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

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Integer getMiniSimilarity() {
        return miniSimilarity;
    }

    public void setMiniSimilarity(Integer miniSimilarity) {
        this.miniSimilarity = miniSimilarity;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }
}
