package com.lanlavo.admin.biz.face.bean;

import java.util.Set;

/**
 * A search of face records by picture: the picture (base64) and the channels to search.
 */
public class FaceFeatureQueryBean {

    private String taskId;

    private String faceImageData;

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
}
