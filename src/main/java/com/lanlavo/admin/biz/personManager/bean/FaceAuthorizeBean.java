/*
 * Plain data holder that pairs one face comparison group id with two lists that select persons,
 * one by person id and one by person organization code; the setters store the lists as given and
 * the getters return them, with no copying or null checks.
 */
package com.lanlavo.admin.biz.personManager.bean;

import java.util.List;

/**
 * Face library bean: face authorize bean (the fields the face cache, handler and services use).
 */
public class FaceAuthorizeBean {

    private Long faceComparisonGroupId;
    /**
     * Both lists stay null until set, since nothing here gives them a default.
     */
    private List<String> personIds;
    private List<String> personOrgCodes;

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

    public List<String> getPersonOrgCodes() {
        return personOrgCodes;
    }

    public void setPersonOrgCodes(List<String> personOrgCodes) {
        this.personOrgCodes = personOrgCodes;
    }
}
