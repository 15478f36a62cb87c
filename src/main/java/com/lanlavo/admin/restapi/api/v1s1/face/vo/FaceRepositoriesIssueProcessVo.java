package com.lanlavo.admin.restapi.api.v1s1.face.vo;

import java.util.List;

/**
 * Face library bean: face repositories issue process vo (the fields the face cache, handler and services use).
 */
public class FaceRepositoriesIssueProcessVo {

    private String repositoryId;
    private List<String> deviceCodes;
    private List<String> channelIds;

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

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
