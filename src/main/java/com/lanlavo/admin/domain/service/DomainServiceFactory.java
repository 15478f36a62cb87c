package com.lanlavo.admin.domain.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connections to the platforms of the cascaded domains, by domain id.
 */
public final class DomainServiceFactory {

    private static final Map<Long, AbstractDomainService> SERVICES = new ConcurrentHashMap<Long, AbstractDomainService>();

    private DomainServiceFactory() {
    }

    /** the connection of the domain, null when there is none */
    public static AbstractDomainService getService(long domainId) {
        return SERVICES.get(domainId);
    }

    /** makes (or makes again) the connection of the domain */
    public static AbstractDomainService createService(com.lanlavo.admin.biz.domain.bean.Domain domain) {
        AbstractDomainService service = new CascadeDomainService(domain);
        SERVICES.put(domain.getId(), service);
        return service;
    }
}
