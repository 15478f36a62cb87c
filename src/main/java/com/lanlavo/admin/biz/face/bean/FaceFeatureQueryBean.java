/*
 * Request for a search by picture. It carries the base64 face image, the channel set, a similarity
 * threshold, a time window, the sort order, and the caller's user id and client IP, all tagged by
 * a taskId. FaceFeatureQueryResult carries a taskId field of the same type.
 */
package com.lanlavo.admin.biz.face.bean;

import java.util.Set;

/**
 * A search of face records by picture: the picture (base64) and the channels to search.
 */
public class FaceFeatureQueryBean {

    private String taskId;

    private String faceImageData;

    /**
     * channelIds is a Set, so a channel given twice counts once. setChannelIds stores the
     * reference as passed.
     */
    private Set<String> channelIds;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFaceImageData() {
        return faceImageData;
    }

    public void setFaceImageData(String faceImageData) {
        this.faceImageData = faceImageData;
    }

    public Set<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(Set<String> channelIds) {
        this.channelIds = channelIds;
    }

    /**
     * similarityThreshold, beginTime and endTime are boxed, so each is null until set.
     */
    private Integer similarityThreshold;

    private Long beginTime;

    private Long endTime;

    /**
     * desc is a primitive boolean, so an unset value reads false, unlike the nullable fields
     * around it.
     */
    private boolean desc;

    private Long userId;

    /**
     * clientIP is stored as given, and nothing here checks its format.
     */
    private String clientIP;

    public Integer getSimilarityThreshold() {
        return similarityThreshold;
    }

    public void setSimilarityThreshold(Integer similarityThreshold) {
        this.similarityThreshold = similarityThreshold;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }
}
