package com.lanlavo.admin.commucation.server.handler.service.offline;

import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * A DMS that goes offline takes the devices of its server offline with it.
 */
@Component
@DependsOn("springContextUtils")
public class DMSOfflineHandler extends ServiceOfflineHandler {

    @Override
    protected boolean accept(ServiceType type) {
        return ServiceType.DMS == type;
    }

    @Override
    protected void after(HttpService service) {
        updateDeviceStatus(service);
    }
}
