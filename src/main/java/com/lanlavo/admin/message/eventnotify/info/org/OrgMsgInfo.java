/*
 * Carries an organisation's code, name and sort for an add or a modify; sort is held as a string,
 * not a number, and nothing here parses it.
 */
package com.lanlavo.admin.message.eventnotify.info.org;

/**
 * An organisation added or modified: code, name, sort.
 */
public class OrgMsgInfo {

    private String orgCode;

    private String orgName;

    private String sort;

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
