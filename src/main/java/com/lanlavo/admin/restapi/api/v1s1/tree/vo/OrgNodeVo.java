/*
 * Plain holder of an organisation node for tree responses. Every value is kept as a String, and
 * there is no conversion logic, so callers fill each field through its setter.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

/**
 * An organisation node of the device tree.
 */
public class OrgNodeVo {

    private String orgCode;

    private String orgName;

    private String pId;

    private String domainId;

    /**
     * checked, hasChild and autoAuthorize have no default here, so each one stays null until a
     * caller sets it.
     */
    private String checked;

    private String hasChild;

    private String autoAuthorize;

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

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getHasChild() {
        return hasChild;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public String getAutoAuthorize() {
        return autoAuthorize;
    }

    public void setAutoAuthorize(String autoAuthorize) {
        this.autoAuthorize = autoAuthorize;
    }

}
