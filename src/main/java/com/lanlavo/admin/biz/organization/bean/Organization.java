package com.lanlavo.admin.biz.organization.bean;

/**
 * An organization (a node of the resource tree; a row of adm_org).
 */
public class Organization {

    private Long id;

    private String orgCode;

    private String orgName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
