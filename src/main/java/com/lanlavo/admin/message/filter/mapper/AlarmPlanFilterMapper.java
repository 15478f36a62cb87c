package com.lanlavo.admin.message.filter.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Alarm plans and sources as the alarm filter reads them.
 */
public interface AlarmPlanFilterMapper {

    /**
     * How many sources of enabled plans watch the alarm type of the node (channel id).
     */
    int countEnabledSources(@Param("nodeCode") String nodeCode, @Param("alarmType") int alarmType);

    /**
     * The enabled sources of armed plans that watch the alarm type at the channel (of any unit) of the device.
     */
    List<Long> findEnabledSourceIds(@Param("deviceCode") String deviceCode, @Param("channelSeq") String channelSeq,
            @Param("alarmType") String alarmType);
}
