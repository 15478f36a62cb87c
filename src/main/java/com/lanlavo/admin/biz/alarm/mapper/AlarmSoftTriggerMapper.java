package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.pojo.AlarmSoftTriggerType;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Soft-trigger alarm types (adm_alarm_soft_trigger_type).
 */
public interface AlarmSoftTriggerMapper {

    List<AlarmSoftTriggerType> getAllSoftTriggerTypes();

    /** the soft-trigger types in plans on the node */
    List<AlarmSoftTriggerType> getSoftTriggerAlarmTypeBySourceId(@Param("nodeCode") String nodeCode,
        @Param("start") int start, @Param("end") int end);
}
