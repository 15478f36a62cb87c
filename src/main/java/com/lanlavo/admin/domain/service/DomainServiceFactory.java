package com.lanlavo.admin.domain.service;

import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.domain.service.dahua.DhDomainService;
import com.lanlavo.admin.domain.service.gateway.GatewayDomainService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connections to the platforms of the cascaded domains, by domain id; a domain of type 2 is a gateway, any
 * other a platform of this kind.
 */
public final class DomainServiceFactory {

    /** adm_domain.type of a gateway domain */
    public static final int GATEWAY_DOMAIN_TYPE = 2;

    private static final Map<Long, AbstractDomainService> SERVICES = new ConcurrentHashMap<Long, AbstractDomainService>();

    private DomainServiceFactory() {
    }

    /** the connection of the domain, null when there is none */
    public static AbstractDomainService getService(long domainId) {
        return SERVICES.get(domainId);
    }

    /** connects to the domain's platform (a connection it already has is stopped first) */
    public static AbstractDomainService createService(Domain domain) {
        return createService(domain.getId(), domain.getIp(), domain.getPort(), domain.getUsername(),
                domain.getPassword(), domain.getType(), domain.getOrgCode());
    }

    public static AbstractDomainService createService(long domainId, String ip, Integer port, String userName,
            String password, Integer type, String orgCode) {
        destoryService(domainId);
        AbstractDomainService service;
        if (null != type && GATEWAY_DOMAIN_TYPE == type) {
            service = new GatewayDomainService(domainId, ip, port, userName, password, orgCode);
        } else {
            service = new DhDomainService(domainId, ip, port, userName, password, orgCode);
        }
        SERVICES.put(domainId, service);
        service.start();
        return service;
    }

    /** stops the connection of the domain and forgets it */
    public static void destoryService(long domainId) {
        AbstractDomainService service = SERVICES.remove(domainId);
        if (null != service) {
            service.unauthorize();
        }
    }
}
