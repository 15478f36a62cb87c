package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Picks the register handler (a Spring bean) whose accept takes a service type; CommonRegisterHandler for the
 * types that have none of their own.
 */
public final class ServiceRegisterHandlerSelector {

    private ServiceRegisterHandlerSelector() {
    }

    public static ServiceRegisterHandler select(ServiceType serviceType) {
        ServiceRegisterHandler common = null;
        for (ServiceRegisterHandler handler : SpringContextUtils.getContext()
                .getBeansOfType(ServiceRegisterHandler.class).values()) {
            if (handler instanceof CommonRegisterHandler) {
                common = handler;
            } else if (handler.accept(serviceType)) {
                return handler;
            }
        }
        return common;
    }
}
