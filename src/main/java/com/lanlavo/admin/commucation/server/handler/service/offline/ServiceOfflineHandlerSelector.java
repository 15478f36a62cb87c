package com.lanlavo.admin.commucation.server.handler.service.offline;

import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Picks the offline handler (a Spring bean) whose accept takes a service type; CommonOfflineHandler for the
 * types that have none of their own.
 */
public final class ServiceOfflineHandlerSelector {

    private ServiceOfflineHandlerSelector() {
    }

    public static ServiceOfflineHandler select(ServiceType serviceType) {
        ServiceOfflineHandler common = null;
        for (ServiceOfflineHandler handler : SpringContextUtils.getContext()
                .getBeansOfType(ServiceOfflineHandler.class).values()) {
            if (handler instanceof CommonOfflineHandler) {
                common = handler;
            } else if (handler.accept(serviceType)) {
                return handler;
            }
        }
        return common;
    }
}
