package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Face library bean: face comparison group issue bean (the fields the face cache, handler and services use).
 */
public class FaceComparisonGroupIssueBean {

    private List<String> deviceCodes;
    private List<String> channelIds;
    private String operateType;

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

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
