package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.admin.restapi.api.v1s1.face.vo.CancelFaceRepositoryFailedDevicesVo;

import java.util.List;

/**
 * Face library bean: cancel face repository bean (the fields the face cache, handler and services use).
 */
public class CancelFaceRepositoryBean {

    private List<CancelFaceRepositoryFailedDevicesVo> failedResources;

    public List<CancelFaceRepositoryFailedDevicesVo> getFailedResources() {
        return failedResources;
    }

    public void setFailedResources(List<CancelFaceRepositoryFailedDevicesVo> failedResources) {
        this.failedResources = failedResources;
    }
}
