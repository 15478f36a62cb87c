package com.lanlavo.admin.biz.alarm.constants;

/**
 * Prefixes that keep the node codes of non-device sources apart from device codes in name maps.
 */
public enum AlarmNodeCodeKeyEnum {

    COMBINATION("combination#");

    private final String prefix;

    AlarmNodeCodeKeyEnum(String prefix) {
        this.prefix = prefix;
    }

    public String buildDBAlarmSource(String nodeCode) {
        return prefix + nodeCode;
    }
}
