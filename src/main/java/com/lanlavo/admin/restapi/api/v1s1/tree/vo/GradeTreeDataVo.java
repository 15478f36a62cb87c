package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

/**
 * One organisation level of the device tree: the organisation, its child organisations and its devices.
 */
public class GradeTreeDataVo extends BusinessNodesVo {

    private String orgCode;

    private String orgName;

    private String domainId;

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

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
