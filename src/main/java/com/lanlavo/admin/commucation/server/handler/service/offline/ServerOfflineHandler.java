package com.lanlavo.admin.commucation.server.handler.service.offline;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Servers whose core service (MTS) went offline and that wait to be taken offline as a whole, with since when;
 * a server leaves the list when its MTS registers again.
 */
public final class ServerOfflineHandler {

    private static final ServerOfflineHandler INSTANCE = new ServerOfflineHandler();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final Map<String, Long> offlineServers = new ConcurrentHashMap<String, Long>();

    private ServerOfflineHandler() {
    }

    public static ServerOfflineHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The server's MTS is back: it no longer waits to go offline.
     */
    public void remove(String serverCode) {
        if (null != offlineServers.remove(serverCode)) {
            logger.info("server " + serverCode + " back online, offline cancelled");
        }
    }
}
