/*
 * Declares the lookup of restrain rules, narrowed by an alarm type and an id.
 */
package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.pojo.RestrainRule;

import java.util.List;

/**
 * Alarm storm restraint.
 */
public interface AlarmStormService {

    List<RestrainRule> getRestrainRules(Integer alarmType, Long id);
}
