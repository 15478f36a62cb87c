/*
 * A restraint rule row with id, alarm type, period and max count, all nullable. It is Serializable
 * with a fixed class version id.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.io.Serializable;

/**
 * An alarm storm restraint rule: at most maxCount alarms of the type in period seconds (adm_alarm_restrain_rule).
 */
public class RestrainRule implements Serializable {

    /**
     * A fixed id replaces the one the JVM would compute from the class shape, so adding a field
     * does not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * The alarm type here is an Integer, while AlarmTypeInterval and the plan services use String
     * type ids, so moving a value between them needs a conversion.
     */
    private Integer alarmType;

    private Integer period;

    private Integer maxCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}
