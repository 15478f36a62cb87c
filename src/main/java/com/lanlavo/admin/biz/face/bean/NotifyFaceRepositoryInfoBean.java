package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Face library bean: notify face repository info bean (the fields the face cache, handler and services use).
 */
public class NotifyFaceRepositoryInfoBean {

    private String facePersonCount;
    private List<SuccessChannelBean> channelInfos;
    private String isFailed;

    public String getFacePersonCount() {
        return facePersonCount;
    }

    public void setFacePersonCount(String facePersonCount) {
        this.facePersonCount = facePersonCount;
    }

    public List<SuccessChannelBean> getChannelInfos() {
        return channelInfos;
    }

    public void setChannelInfos(List<SuccessChannelBean> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public String getIsFailed() {
        return isFailed;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }
}
