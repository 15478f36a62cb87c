package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.constants.HotDataConsts;

import org.springframework.stereotype.Component;

/**
 * Registers the auto-register services (ARS): the common steps, then the server with its services goes to the
 * SERVER_INFO cache, where the auto-register port looks up the ARS address it sends devices to.
 */
@Component
public class ARSRegisterHandler extends ServiceRegisterHandler {

    @Override
    protected boolean accept(ServiceType serviceType) {
        return ServiceType.ARS == serviceType;
    }

    @Override
    public void after(HttpService httpService) {
        ServerRegister server = ServiceContainer.getInstance().getServer(httpService.getServerCode());
        if (null != server && HotDataConsts.IS_CENTER) {
            CacheManager.getInstance().getRedisCache(CacheName.SERVER_INFO.getName()).put(server.getCode(), server);
        }
    }
}
