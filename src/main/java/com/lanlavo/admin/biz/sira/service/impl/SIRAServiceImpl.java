package com.lanlavo.admin.biz.sira.service.impl;

import com.lanlavo.admin.biz.sira.service.SIRAService;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.cache.redis.BaseCache;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The NTP server of the time sync configuration (config type 3, configPar1) is kept in Redis (SIRA-NTPServer).
 */
@Service
public class SIRAServiceImpl implements SIRAService {

    /** Redis key of the NTP server the cluster syncs with */
    public static final String SIRA_NTP_SERVER = "SIRA-NTPServer";

    @Resource
    private ConfigService configService;

    @Resource
    private BaseCache baseCache;

    @Override
    public void initSIRAInCenter() {
        generateGetSIRANTPServerInfoTask();
    }

    @Override
    public void generateGetSIRANTPServerInfoTask() {
        String ntpServer = configService.getConfigParam1ByType(3);
        if (null == ntpServer) {
            baseCache.delete(SIRA_NTP_SERVER);
        } else {
            baseCache.add(SIRA_NTP_SERVER, ntpServer);
        }
    }
}
