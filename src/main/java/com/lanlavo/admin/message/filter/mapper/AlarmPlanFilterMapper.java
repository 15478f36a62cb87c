package com.lanlavo.admin.message.filter.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Alarm plans and sources as the alarm filter reads them.
 */
public interface AlarmPlanFilterMapper {

    /**
     * How many sources of enabled plans watch the alarm type of the node (channel id).
     */
    int countEnabledSources(@Param("nodeCode") String nodeCode, @Param("alarmType") int alarmType);
}
