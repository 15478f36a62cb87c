package com.lanlavo.obms.message.constants;

/**
 * Messages of the sub-servers handed to obms: the extracted access records and access alarm records ACDG reports.
 */
public enum SubSystemMessageTypeEnum {

    /** a batch of extracted access records (ACDG DoorDeviceManage.AccessLogReport) */
    SEND_ACCESS_LOG("sendAccessLog"),

    /** a batch of extracted access alarm records (ACDG DoorDeviceManage.AccessAlarmReport) */
    SEND_ACCESS_ALARM_LOG("sendAccessAlarmLog");

    private final String type;

    SubSystemMessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** the message type of the method, null when none has it */
    public static SubSystemMessageTypeEnum getMessageTypeEnum(String method) {
        for (SubSystemMessageTypeEnum type : values()) {
            if (type.getType().equals(method)) {
                return type;
            }
        }
        return null;
    }
}
