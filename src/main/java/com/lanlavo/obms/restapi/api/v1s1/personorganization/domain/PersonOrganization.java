/*
 * Pairs an organisation's code with its display name as a plain bean.
 */
package com.lanlavo.obms.restapi.api.v1s1.personorganization.domain;

/**
 * A person organisation: code and name.
 */
public class PersonOrganization {

    /**
     * The organisation tree helpers treat the last three digits of this code as the organisation's
     * own level.
     */
    private String orgCode;

    private String orgName;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
