package com.lanlavo.admin.message.eventnotify.info.domain;

/**
 * A sub-domain of a domain (its id on the domain's platform).
 */
public class DomainMsgInfo {

    private String domainId;

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
