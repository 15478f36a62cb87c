/*
 * Refreshes the OSS port info of every online DMS into the OSS_CONFIG Redis cache, keyed by the
 * DMS's server code.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;

import org.springframework.stereotype.Component;

/**
 * DMS: the OSS ports each online DMS serves pictures on, asked again (getOssPortInfo) and cached by server code.
 */
@Component
public class DMSRegisterHandler {

    public void reGetOssPortInfo() {
        // Requests go out one DMS after another; two DMS sharing a server code write the same key,
        // and the later answer stays.
        for (HttpService dms : ServiceContainer.getInstance().getService(ServiceType.DMS.getType())) {
            HttpResult result = dms.sendRequest("getOssPortInfo", "", true);
            // Only an HTTP 200 answer is cached, so a null or failed answer keeps the entry from
            // the last refresh.
            if (null != result && result.getCode() == 200) {
                CacheManager.getInstance().getRedisCache(CacheName.OSS_CONFIG.getName()).put(dms.getServerCode(), result.getData());
            }
        }
    }
}
