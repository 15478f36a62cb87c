package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: success channel bean (the fields the face cache, handler and services use).
 */
public class SuccessChannelBean {

    private String channelName;
    private String channelId;
    private String cameraType;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }
}
