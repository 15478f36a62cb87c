package com.lanlavo.admin.domain.protocol.response;

/**
 * An organisation the platform of a domain deleted (its code there).
 */
public class DomainOrgDeleteResponse {

    private String orgCode;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
