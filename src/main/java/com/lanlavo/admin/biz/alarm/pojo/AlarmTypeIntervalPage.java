package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.base.bean.PageQuery;

import java.util.List;

/**
 * A page of alarm intervals, filtered by alarm types.
 */
public class AlarmTypeIntervalPage extends PageQuery {

    private List<String> alarmTypeIds;

    public List<String> getAlarmTypeIds() {
        return alarmTypeIds;
    }

    public void setAlarmTypeIds(List<String> alarmTypeIds) {
        this.alarmTypeIds = alarmTypeIds;
    }
}
