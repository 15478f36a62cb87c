/*
 * Pairs an organisation code with its name as plain strings, with no checks and no equals
 * override, so two instances with the same code are still different keys in collections.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * An organisation of a rule: code and name.
 */
public class OrgCodeNameInfo {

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
