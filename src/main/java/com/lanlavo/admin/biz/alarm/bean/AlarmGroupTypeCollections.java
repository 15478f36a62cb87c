package com.lanlavo.admin.biz.alarm.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The source types of each alarm type (alarm type codes -> source types), cached as one value.
 */
public class AlarmGroupTypeCollections implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> alarmGroupTypeMap = new HashMap<>();

    public Map<String, String> getAlarmGroupTypeMap() {
        return alarmGroupTypeMap;
    }

    public void setAlarmGroupTypeMap(Map<String, String> alarmGroupTypeMap) {
        this.alarmGroupTypeMap = alarmGroupTypeMap;
    }
}
