package com.lanlavo.admin.commucation.server.handler.server;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;

/**
 * Notices the centre sends to the other servers of the cluster.
 */
public final class ServerNotify {

    private static final ServerNotify INSTANCE = new ServerNotify();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private ServerNotify() {
    }

    public static ServerNotify getInstance() {
        return INSTANCE;
    }

    /**
     * Tells a server that was enabled while it was away, over its CMS client's connection, that it is enabled;
     * it then no longer waits in HotDataConsts.ENABLE_SERVER_CODE.
     */
    public void notifyServerEnable(String serverCode) {
        HttpService cmsClient = ServiceContainer.getInstance()
                .getOriServiceByServerCode(ServiceType.CMS_CLIENT.getType(), serverCode);
        if (null == cmsClient) {
            logger.info("not get cms client of server " + serverCode + ", enable notice not sent");
            return;
        }
        cmsClient.sendRequest(Cms2ServiceMessageEnum.CMS_NOTIFY_SERVER_ENABLE.getName(),
                "serverCode=" + serverCode + "&stat=" + TrueFalse.TRUE.getIntCode());
        HotDataConsts.ENABLE_SERVER_CODE.remove(serverCode);
        logger.info("notify server " + serverCode + " enable to " + cmsClient.getServiceName());
    }
}
