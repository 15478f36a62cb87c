package com.lanlavo.admin.commucation.server.handler.synctime;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.constants.ServiceType;

/**
 * Sends the time sync configuration (config type 3: configPar1 the NTP server, configPar2 the period in minutes) with
 * the platform's time to every online DMS, which syncs its devices.
 */
public class SyncTimeHandler {

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    public void notifySyncTime(Config config, int reason) {
        JSONObject params = new JSONObject();
        params.put("ntpServer", config.getConfigPar1());
        params.put("period", config.getConfigPar2());
        params.put("reason", reason);
        params.put("time", System.currentTimeMillis());
        JSONObject body = new JSONObject();
        body.put("method", "syncTime");
        body.put("params", params);
        for (HttpService dms : ServiceContainer.getInstance().getService(ServiceType.DMS.getType())) {
            dms.sendRequest("generalJsonTransport", body.toJSONString(), false);
            logger.info("time sync sent to a DMS");
        }
    }
}
