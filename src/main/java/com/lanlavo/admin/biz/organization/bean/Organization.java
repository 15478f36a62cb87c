/*
 * Mutable bean for an organisation row, also used as a query filter through childQueryLevel and
 * isDomain.
 */
package com.lanlavo.admin.biz.organization.bean;

import java.util.Date;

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

    /**
     * Fields continue below the accessors above; domainId may be null, as no constructor sets it.
     */
    private Long domainId;

    /** "1": the organisation and its children only; else all below it */
    private String childQueryLevel;

    /** "0": local organisations only (no domain) */
    private String isDomain;
    /**
     * Long wrapper with no default; the class itself applies no ordering.
     */
    private Long sort;

    /**
     * createDate and updateDate hold the same Date objects the setters got; the class never stamps
     * them.
     */
    private Date createDate;

    private Date updateDate;

    /**
     * Declaring the one-argument constructor removes Java's implicit default one, so this
     * no-argument form has to be written out.
     */
    public Organization() {
    }

    /**
     * Sets only isDomain; per that field's rule, new Organization("0") asks for local
     * organisations only.
     */
    public Organization(String isDomain) {
        this.isDomain = isDomain;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public String getChildQueryLevel() {
        return childQueryLevel;
    }

    public void setChildQueryLevel(String childQueryLevel) {
        this.childQueryLevel = childQueryLevel;
    }

    public String getIsDomain() {
        return isDomain;
    }

    public void setIsDomain(String isDomain) {
        this.isDomain = isDomain;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
