package com.lanlavo.admin.biz.personManager.bean;

import java.util.List;

/**
 * Face library bean: face move authorize bean (the fields the face cache, handler and services use).
 */
public class FaceMoveAuthorizeBean {

    private Long faceComparisonGroupId;
    private List<String> personIds;

    public Long getFaceComparisonGroupId() {
        return faceComparisonGroupId;
    }

    public void setFaceComparisonGroupId(Long faceComparisonGroupId) {
        this.faceComparisonGroupId = faceComparisonGroupId;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }
}
