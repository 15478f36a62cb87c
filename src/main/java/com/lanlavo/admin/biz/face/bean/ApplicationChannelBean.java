package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: application channel bean (the fields the face cache, handler and services use).
 */
public class ApplicationChannelBean {

    private String channelId;
    private String similarity;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }
}
