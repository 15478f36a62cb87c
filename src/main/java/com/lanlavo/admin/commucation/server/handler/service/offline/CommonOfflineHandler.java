package com.lanlavo.admin.commucation.server.handler.service.offline;

import com.lanlavo.admin.commucation.constants.ServiceType;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Takes offline the services whose type has no offline handler of its own: the common steps only.
 */
@Component
@DependsOn("springContextUtils")
public class CommonOfflineHandler extends ServiceOfflineHandler {

    @Override
    protected boolean accept(ServiceType type) {
        return true;
    }
}
