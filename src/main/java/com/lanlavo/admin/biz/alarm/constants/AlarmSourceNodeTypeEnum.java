package com.lanlavo.admin.biz.alarm.constants;

/**
 * What the node code of an alarm source names (adm_alarm_source.node_type).
 */
public enum AlarmSourceNodeTypeEnum {

    CHANNEL("1"),

    DEVICE("2"),

    /** a combination event source: node code = its id */
    COMBINATION("3"),

    /** an ECO event source: node code = its sys code */
    ECO("4");

    private final String code;

    AlarmSourceNodeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
