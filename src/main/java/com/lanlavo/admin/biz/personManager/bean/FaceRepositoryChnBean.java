/*
 * Data holder that binds a face repository to one device channel: a device code with a channel
 * sequence and a channel id, the platform repository id, the device's own repository id, a stat
 * value and a minimum similarity. The accessors are plain reads and writes of the fields.
 */
package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face repository chn bean (the fields the face cache, handler and services use).
 */
public class FaceRepositoryChnBean {

    private String deviceCode;
    private Integer channelSeq;
    private Long repositoryId;
    private Integer stat;
    private String channelId;
    /**
     * devRepositoryId is a String while repositoryId is a Long, so the two ids cannot be compared
     * without a conversion.
     */
    private String devRepositoryId;
    /**
     * miniSimilarity is boxed, so null means no value was set, which is distinct from 0.
     */
    private Integer miniSimilarity;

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

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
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
}
