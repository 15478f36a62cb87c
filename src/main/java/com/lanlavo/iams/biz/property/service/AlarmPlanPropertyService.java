package com.lanlavo.iams.biz.property.service;

import com.lanlavo.commons.bean.AlarmPlanBaseInfo;

import java.util.List;

/**
 * The alarm plans that are armed for an alarm type on a channel.
 */
public interface AlarmPlanPropertyService {

    /**
     * The enabled plans that have the alarm type on the channel (empty when none is armed).
     */
    List<AlarmPlanBaseInfo> findAlarmPlanBaseInfoByAlarmType(String alarmType, String channelId);
}
