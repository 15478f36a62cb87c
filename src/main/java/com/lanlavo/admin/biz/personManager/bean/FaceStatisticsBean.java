/*
 * Data holder for the counts of one channel: a device code and a channel id, with a success count
 * and a failed count.
 */
package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face statistics bean (the fields the face cache, handler and services use).
 */
public class FaceStatisticsBean {

    private String deviceCode;
    private String channelId;
    /**
     * Both counts are boxed Integers that start as null, so summing them needs a null check rather
     * than treating an unset count as zero.
     */
    private Integer successCount;
    private Integer failedCount;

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

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }
}
