/*
 * Mutable data holder pairing an organisation's current code and parent with their previous
 * values, plus id, name and domain.
 */
package com.lanlavo.admin.biz.organization.bean;

/**
 * An organisation as the clients are told about it (a moved one with its old code and parent).
 */
public class OrganizationBean {

    /**
     * Long wrapper, so the id may be null; the bean sets no default.
     */
    private Long id;

    private String orgCode;

    private String orgName;

    private String parentOrgCode;

    /**
     * oldOrgCode and oldParentOrgCode have no default and nothing ties them to the current pair;
     * they stay null unless a caller sets them.
     */
    private String oldOrgCode;

    private String oldParentOrgCode;

    /**
     * Domain as a Long wrapper; no constructor sets it, so it starts null.
     */
    private Long domainId;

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

    public String getParentOrgCode() {
        return parentOrgCode;
    }

    public void setParentOrgCode(String parentOrgCode) {
        this.parentOrgCode = parentOrgCode;
    }

    public String getOldOrgCode() {
        return oldOrgCode;
    }

    public void setOldOrgCode(String oldOrgCode) {
        this.oldOrgCode = oldOrgCode;
    }

    public String getOldParentOrgCode() {
        return oldParentOrgCode;
    }

    public void setOldParentOrgCode(String oldParentOrgCode) {
        this.oldParentOrgCode = oldParentOrgCode;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }
}
