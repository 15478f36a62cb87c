package com.lanlavo.iams.biz.property.mapper;

import com.lanlavo.commons.bean.AlarmPlanBaseInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Armed alarm plans by alarm type and source channel (iams_alarm_plan, iams_alarm_plan_source).
 */
public interface AlarmPlanPropertyMapper {

    List<AlarmPlanBaseInfo> findEnabledByAlarmTypeAndChannel(@Param("alarmType") String alarmType,
            @Param("channelId") String channelId);
}
