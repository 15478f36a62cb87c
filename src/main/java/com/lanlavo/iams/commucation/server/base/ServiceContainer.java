package com.lanlavo.iams.commucation.server.base;

import com.lanlavo.iams.commucation.constants.ServiceType;

/**
 * The services of the communication server's ServiceContainer as the intelligent analysis part asks for them.
 */
public class ServiceContainer {

    private static final ServiceContainer INSTANCE = new ServiceContainer();

    private ServiceContainer() {
    }

    public static ServiceContainer getInstance() {
        return INSTANCE;
    }

    /**
     * The service of the type that serves the device (the one of the device's video server), or null.
     */
    public HttpService getServiceByDeviceCodeAndServiceType(ServiceType serviceType, String deviceCode) {
        com.lanlavo.admin.commucation.server.base.HttpService service = com.lanlavo.admin.commucation.server.base
                .ServiceContainer.getInstance().getServiceByDeviceCode(serviceType.getType(), deviceCode);
        return null == service ? null : new HttpService(service);
    }

    /**
     * The service of the type with the id, or null.
     */
    public HttpService getServiceByServiceId(ServiceType serviceType, String serviceId) {
        com.lanlavo.admin.commucation.server.base.HttpService service = com.lanlavo.admin.commucation.server.base
                .ServiceContainer.getInstance().getServiceByServiceId(serviceType.getType(), serviceId);
        return null == service ? null : new HttpService(service);
    }
}
