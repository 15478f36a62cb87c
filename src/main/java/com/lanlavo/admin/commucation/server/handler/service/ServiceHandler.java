package com.lanlavo.admin.commucation.server.handler.service;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.exception.CenterOfflineException;
import com.lanlavo.admin.commucation.exception.InvalidServerException;
import com.lanlavo.admin.commucation.exception.RepeatServerException;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.offline.ServiceOfflineHandlerSelector;
import com.lanlavo.admin.commucation.server.handler.service.register.ServiceRegisterHandler;
import com.lanlavo.admin.commucation.server.handler.service.register.ServiceRegisterHandlerSelector;

import java.util.Date;

/**
 * What happens to a service that registers, heartbeats or goes offline: the register handler or offline handler
 * that takes its service type does the work.
 */
public class ServiceHandler {

    private static final Object OFFLINE_LOCK = new Object();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    /**
     * Registers the service (before, registerService, the reply, after); returns the register XML, the refusing
     * one when before refused it (the service then has no session).
     */
    public String register(HttpService httpService) {
        ServiceRegisterHandler handler = ServiceRegisterHandlerSelector.select(
                ServiceType.getService(httpService.getType()));
        try {
            handler.before(httpService);
        } catch (RepeatServerException | InvalidServerException | CenterOfflineException e) {
            logger.error(String.format("register refused: serverCode=%s, unit=%s, channel=%s: %s",
                    httpService.getServerCode(), httpService.getUnit(), httpService.getChannelSocketAddress(),
                    e.getMessage()));
            return handler.buildRegisterResponse(httpService, false);
        }
        handler.registerService(httpService);
        String response = handler.buildRegisterResponse(httpService, true);
        try {
            handler.after(httpService);
        } catch (Exception e) {
            logger.error("after register of " + httpService.getServiceName() + " failed", e);
        }
        return response;
    }

    /**
     * A heartbeat of a registered service: its timeout counter starts again. False when it is not registered.
     */
    public boolean heartbeat(HttpService httpService) {
        if (null == httpService.getSession()
                || !ServiceContainer.getInstance().containsService(httpService.getSession())) {
            return false;
        }
        httpService.getHeartbeatTime().set(0);
        httpService.setLastDate(new Date());
        return true;
    }

    /**
     * Takes a registered service offline once (its connection closed or its heartbeats stopped).
     */
    public void offline(HttpService httpService) {
        synchronized (OFFLINE_LOCK) {
            if (null == httpService.getSession()
                    || !ServiceContainer.getInstance().containsService(httpService.getSession())) {
                return;
            }
            logger.info(String.format("service %s offline: serverCode=%s, channel=%s", httpService.getServiceName(),
                    httpService.getServerCode(), httpService.getChannelSocketAddress()));
            ServiceOfflineHandlerSelector.select(ServiceType.getService(httpService.getType())).offline(httpService);
        }
    }
}
