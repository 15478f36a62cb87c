package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Face library bean: cancel face comparison group bean (the fields the face cache, handler and services use).
 */
public class CancelFaceComparisonGroupBean {

    private List<String> deviceCodes;
    private List<String> channelIds;

    public List<String> getDeviceCodes() {
        return deviceCodes;
    }

    public void setDeviceCodes(List<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }
}
