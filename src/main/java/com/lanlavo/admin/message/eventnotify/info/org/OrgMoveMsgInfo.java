/*
 * Carries the code an organisation had before a move and the code it has after; neither is checked
 * or derived here.
 */
package com.lanlavo.admin.message.eventnotify.info.org;

/**
 * An organisation moved: its old and its new code.
 */
public class OrgMoveMsgInfo {

    private String oldOrgCode;

    private String orgCode;

    public String getOldOrgCode() {
        return oldOrgCode;
    }

    public void setOldOrgCode(String oldOrgCode) {
        this.oldOrgCode = oldOrgCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
