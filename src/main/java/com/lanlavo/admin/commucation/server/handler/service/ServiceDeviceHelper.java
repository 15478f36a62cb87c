package com.lanlavo.admin.commucation.server.handler.service;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.notify.NotifyDevice;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Devices as the register handlers hand them to a service that comes online.
 */
public final class ServiceDeviceHelper {

    private static final ServiceDeviceHelper INSTANCE = new ServiceDeviceHelper();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private ServiceDeviceHelper() {
    }

    public static ServiceDeviceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * All devices of the device cache.
     */
    public List<DeviceInfo> getDeviceFromCache() {
        BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
        Map<String, DeviceInfo> devices = baseCache.hashGetAll(CacheName.Devices.getName());
        return new ArrayList<DeviceInfo>(devices.values());
    }

    /**
     * Forgets which devices were handed to the services of a server (cache value: e.g. PTS-DeviceCode-Session),
     * so that all are handed again; NotifyDevice keeps the sessions.
     */
    public void clearServiceDeviceMap(String serverCode, String value) {
        logger.info(String.format("clear device sessions of server %s in %s", serverCode, value));
        NotifyDevice.getInstance().clearDeviceSession(serverCode, value);
    }
}
