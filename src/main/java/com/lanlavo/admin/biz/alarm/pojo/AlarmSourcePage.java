package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.base.bean.PageQuery;

/**
 * A page of alarm plans (one row per plan), filtered by plan name and alarm type.
 */
public class AlarmSourcePage extends PageQuery {

    private String planName;
    private String alarmType;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
