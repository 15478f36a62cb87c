package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.service.AlarmPlanTemplateService;
import com.lanlavo.admin.biz.alarm.mapper.AlarmStormMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The default template is added once; a second add is refused (IllegalStateException), as the caller expects.
 */
@Service
public class AlarmPlanTemplateServiceImpl implements AlarmPlanTemplateService {

    /** name of the default alarm plan template */
    public static final String DEFAULT_TEMPLATE_NAME = "default";

    @Resource
    private AlarmStormMapper alarmStormMapper;

    @Override
    public void addDefaultAlarmPlanTemplate() {
        if (alarmStormMapper.countTemplateByName(DEFAULT_TEMPLATE_NAME) > 0) {
            throw new IllegalStateException("the default alarm plan template is there");
        }
        alarmStormMapper.insertTemplate(DEFAULT_TEMPLATE_NAME);
    }
}
