package com.lanlavo.admin.common.scheduled;

import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.handler.synctime.SyncTimeHandler;
import com.lanlavo.admin.commucation.server.handler.synctime.bean.SyncTimeConstants;
import com.lanlavo.commons.util.ListUtils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Daylight saving time: the next change of the zone's offset; on the eve of a change the devices' time sync is sent
 * again.
 */
@Component
public class DaylightTimeMonitor {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private ConfigService configService;

    /** the next offset change of the default zone, null when it has none */
    public Instant process() {
        ZoneOffsetTransition next = ZoneId.systemDefault().getRules().nextTransition(Instant.now());
        Instant at = null == next ? null : next.getInstant();
        logger.info("next daylight time change: " + at);
        return at;
    }

    /** when the offset changes within a day, sends the time sync (config type 3) so the devices follow */
    public void redoTomorrowScheduleTask() {
        Instant next = process();
        if (null == next || next.isAfter(Instant.now().plusSeconds(86400))) {
            return;
        }
        Config config = ListUtils.safeGetFirstRecord(configService.getConfigByType(3));
        if (null != config) {
            new SyncTimeHandler().notifySyncTime(config, SyncTimeConstants.TIMER);
        }
    }
}
