/*
 * MyBatis queries of record plans by time template, plan type, device or channel list, returning
 * either plans or the ids of their channels.
 */
package com.lanlavo.admin.biz.storageplan.mapper;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Record plans of the channels (adm_record_plan).
 */
public interface RecordPlanMapper {

    List<RecordPlan> getRecordPlansByTimeTemplate(Long timeTemplateId);

    /**
     * Takes a set of plan types, so several types are matched in one query.
     */
    List<String> getChannelIdsByTimeTemplateAndPlanType(@Param("timeTemplateId") Long timeTemplateId,
        @Param("planTypes") Set<Integer> planTypes);

    /**
     * Takes a single plan type, unlike the set taken above.
     */
    List<String> getBackChannelIdsByTimeTemplateAndPlanType(@Param("timeTemplateId") Long timeTemplateId,
        @Param("planType") int planType);

    List<String> findPlannedChannelsOfDevice(@Param("deviceCode") String deviceCode);

    List<String> findPlannedChannelsIn(@Param("channelIds") List<String> channelIds);
}
