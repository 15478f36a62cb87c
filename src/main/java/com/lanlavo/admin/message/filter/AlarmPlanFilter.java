package com.lanlavo.admin.message.filter;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.filter.mapper.AlarmPlanFilterMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Lets an alarm through only when an enabled alarm plan has the channel as a source of the alarm type.
 */
@Component
public class AlarmPlanFilter {

    private EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Autowired
    private AlarmPlanFilterMapper alarmPlanFilterMapper;

    public boolean filter(int alarmType, String channelId, long alarmTime) {
        boolean pass = alarmPlanFilterMapper.countEnabledSources(channelId, alarmType) > 0;
        if (!pass) {
            logger.info("alarm filtered out, no enabled plan: alarmType=" + alarmType + ", channelId=" + channelId
                    + ", alarmTime=" + alarmTime);
        }
        return pass;
    }
}
