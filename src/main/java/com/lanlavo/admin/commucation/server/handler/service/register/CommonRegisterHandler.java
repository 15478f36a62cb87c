package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.commucation.constants.ServiceType;

import org.springframework.stereotype.Component;

/**
 * Registers the services whose type has no register handler of its own (DMS, MTS, SS ...): the common steps only.
 */
@Component
public class CommonRegisterHandler extends ServiceRegisterHandler {

    @Override
    protected boolean accept(ServiceType serviceType) {
        return true;
    }
}
