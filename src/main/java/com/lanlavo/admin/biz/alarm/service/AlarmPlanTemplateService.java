package com.lanlavo.admin.biz.alarm.service;

/**
 * Alarm plan templates.
 */
public interface AlarmPlanTemplateService {

    void addDefaultAlarmPlanTemplate();
}
