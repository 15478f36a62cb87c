/*
 * Looks up the armed alarm plans of an alarm type for a source channel by passing both values
 * straight to AlarmPlanPropertyMapper, with no caching or filtering.
 */
package com.lanlavo.iams.biz.property.service.impl;

import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.iams.biz.property.mapper.AlarmPlanPropertyMapper;
import com.lanlavo.iams.biz.property.service.AlarmPlanPropertyService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Armed alarm plans from the database.
 */
@Service("iamsAlarmPlanPropertyService")
public class AlarmPlanPropertyServiceImpl implements AlarmPlanPropertyService {

    @Autowired
    private AlarmPlanPropertyMapper alarmPlanPropertyMapper;

    @Override
    public List<AlarmPlanBaseInfo> findAlarmPlanBaseInfoByAlarmType(String alarmType, String channelId) {
        return alarmPlanPropertyMapper.findEnabledByAlarmTypeAndChannel(alarmType, channelId);
    }
}
