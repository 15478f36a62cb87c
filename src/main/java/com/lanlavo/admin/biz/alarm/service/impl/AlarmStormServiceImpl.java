package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.service.AlarmStormService;
import com.lanlavo.admin.biz.alarm.mapper.AlarmStormMapper;
import com.lanlavo.admin.biz.alarm.pojo.RestrainRule;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The rules of adm_alarm_restrain_rule, all of them when no type or id is given.
 */
@Service
public class AlarmStormServiceImpl implements AlarmStormService {

    @Resource
    private AlarmStormMapper alarmStormMapper;

    @Override
    public List<RestrainRule> getRestrainRules(Integer alarmType, Long id) {
        return alarmStormMapper.getRestrainRules(alarmType, id);
    }
}
