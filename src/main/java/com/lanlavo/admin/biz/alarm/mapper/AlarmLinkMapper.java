/*
 * Adds recording-link reads to the shared AlarmLinkConfigMapper methods. Record configs can be
 * found by source ids, by plan ids with an optional status, by channel ids with a link type, or by
 * plan ids alone.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * The recording link configurations of alarm sources and their channels.
 */
public interface AlarmLinkMapper extends AlarmLinkConfigMapper {

    /**
     * Takes a Set, so duplicate source ids collapse before the query runs.
     */
    List<AlarmLinkRecordConfig> findEnableLinkRecordByAlarmSourceIds(@Param("sourceIds") Set<Long> sourceIds);

    /** status null: any */
    List<AlarmLinkRecordConfig> findLinkRecordByAlarmPlanIdsAndStatus(@Param("planIds") Set<Long> planIds, @Param("status") Integer status);

    /**
     * The link type comes first, then the channel ids.
     */
    List<AlarmLinkRecordConfig> findLinkRecordByChannelAndLinkType(@Param("linkType") Integer linkType, @Param("channelIds") List<String> channelIds);

    /**
     * Takes a List of plan ids, unlike the Set taken by findLinkRecordByAlarmPlanIdsAndStatus.
     */
    List<AlarmLinkRecordConfig> findLinkRecordByPlanIds(@Param("planIds") List<Long> planIds);
}
