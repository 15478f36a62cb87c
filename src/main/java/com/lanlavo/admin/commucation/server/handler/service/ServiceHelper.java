package com.lanlavo.admin.commucation.server.handler.service;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.server.ServerStatus;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.commons.util.SpringContextUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Main/backup facts of the servers, from the SERVER_INFO cache the centre keeps: which server runs a server's
 * work now (its active backup while it is down), and which server a backup stands in for.
 */
public class ServiceHelper {

    private static final ServiceHelper INSTANCE = new ServiceHelper();

    private ServiceHelper() {
    }

    public static ServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The code of the server that runs the work of serverCode now: its active backup when one stands in for it,
     * else serverCode itself.
     */
    public String getRunningServerCode(String serverCode) {
        if (StringUtils.isEmpty(serverCode)) {
            return serverCode;
        }
        ServerRegister server = getServerInfo(serverCode);
        if (null == server || server.isActive() || StringUtils.isEmpty(server.getLastBackupServerCode())) {
            return serverCode;
        }
        ServerRegister backup = getServerInfo(server.getLastBackupServerCode());
        if (null != backup && backup.isActive() && ServerStatus.ACTIVE.getCode().equals(backup.getStatus())
                && serverCode.equals(backup.getHomeServerCode())) {
            return backup.getCode();
        }
        return serverCode;
    }

    public ServerRegister getRunningServerRegister(String serverCode) {
        if (StringUtils.isEmpty(serverCode)) {
            return null;
        }
        return getServerInfo(getRunningServerCode(serverCode));
    }

    /**
     * The code of the server the backup server stands in for now, null when it stands in for none.
     */
    public String getSubServerCodeByBackupServerCode(String backupServerCode) {
        ServerRegister backup = getServerInfo(backupServerCode);
        if (null == backup || StringUtils.isEmpty(backup.getHomeServerCode())) {
            return null;
        }
        return backup.getHomeServerCode();
    }

    private ServerRegister getServerInfo(String serverCode) {
        BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
        return baseCache.hashGet(CacheName.SERVER_INFO.getName(), serverCode, ServerRegister.class);
    }
}
