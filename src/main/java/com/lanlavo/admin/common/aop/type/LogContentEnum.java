package com.lanlavo.admin.common.aop.type;

/**
 * Operation-log contents: the i18n key of each, its parameters filled in by position.
 */
public enum LogContentEnum {

    DEVICE_ALARM_PLAN_ADD("log.device.alarm.plan.add"),

    DEVICE_ALARM_PLAN_UPDATE("log.device.alarm.plan.update"),

    DEVICE_ALARM_PLAN_DELETE("log.device.alarm.plan.delete"),

    ALARM_PLAN_STATUS_OPEN("log.alarm.plan.status.open"),

    ALARM_PLAN_STATUS_CLOSE("log.alarm.plan.status.close");

    private final String i18n;

    LogContentEnum(String i18n) {
        this.i18n = i18n;
    }

    public String getI18n() {
        return i18n;
    }
}
