/*
 * Carries one person's modelling result as listed in FaceModelingInfo: the device-side person id,
 * a feature state and an error code.
 */
package com.lanlavo.admin.commucation.server.response.dms;

/**
 * Face library bean: face result info (the fields the face cache, handler and services use).
 */
public class FaceResultInfo {

    /**
     * All three fields are boxed, so any value the answer omits reads null, not 0.
     */
    private Integer featureState;
    private Long devPersonId;
    /**
     * Stored separately from featureState; this class does not relate the two.
     */
    private Integer featureErrorCode;

    public Integer getFeatureState() {
        return featureState;
    }

    public void setFeatureState(Integer featureState) {
        this.featureState = featureState;
    }

    public Long getDevPersonId() {
        return devPersonId;
    }

    public void setDevPersonId(Long devPersonId) {
        this.devPersonId = devPersonId;
    }

    public Integer getFeatureErrorCode() {
        return featureErrorCode;
    }

    public void setFeatureErrorCode(Integer featureErrorCode) {
        this.featureErrorCode = featureErrorCode;
    }
}
