package com.lanlavo.admin.biz.personManager.bean;

import java.util.List;

/**
 * Face library bean: face unauthorize bean (the fields the face cache, handler and services use).
 */
public class FaceUnauthorizeBean {

    private List<String> personIds;
    private List<String> personOrgCodes;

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
