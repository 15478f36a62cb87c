package com.lanlavo.admin.restapi.api.v1s1.alarm.vo;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;

/**
 * A member of a combination event source as the client reads it.
 */
public class AlarmCombinationSourceTargetVo {

    private String sourceCode;
    private String alarmTypeId;

    public AlarmCombinationSourceTargetVo(AlarmCombinationSourceTarget target) {
        this.sourceCode = target.getSourceCode();
        this.alarmTypeId = target.getAlarmTypeId();
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }
}
