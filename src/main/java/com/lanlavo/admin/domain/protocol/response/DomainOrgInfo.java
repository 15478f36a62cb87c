package com.lanlavo.admin.domain.protocol.response;

import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.domain.util.DomainServiceUtil;

import java.util.Date;

/**
 * An organisation as the platform of a domain sends it (its code there).
 */
public class DomainOrgInfo {

    private String orgCode;

    private String orgName;

    private String sort;

    /** the organisation here: its code under the domain's node */
    public Organization getPojo(long domainId) {
        Organization pojo = new Organization();
        pojo.setOrgCode(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0", orgCode));
        pojo.setOrgName(orgName);
        pojo.setDomainId(domainId);
        pojo.setSort(null == sort || sort.isEmpty() ? null : Long.parseLong(sort));
        pojo.setCreateDate(new Date());
        pojo.setUpdateDate(new Date());
        return pojo;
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
