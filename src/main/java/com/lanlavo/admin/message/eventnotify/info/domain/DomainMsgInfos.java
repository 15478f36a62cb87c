/*
 * Holds a list of sub-domain entries under the field domains; the setter keeps the given list
 * itself, not a copy.
 */
package com.lanlavo.admin.message.eventnotify.info.domain;

import java.util.List;

/**
 * Sub-domains of a domain.
 */
public class DomainMsgInfos {

    private List<DomainMsgInfo> domains;

    public List<DomainMsgInfo> getDomains() {
        return domains;
    }

    public void setDomains(List<DomainMsgInfo> domains) {
        this.domains = domains;
    }
}
