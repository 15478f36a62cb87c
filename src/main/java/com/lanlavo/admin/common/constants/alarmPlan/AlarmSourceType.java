package com.lanlavo.admin.common.constants.alarmPlan;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups of alarm types as the alarm-plan pages show them; a group of numbered types (ECO) starts at its type.
 */
public enum AlarmSourceType {

    VIDEO("1", "alarm.source.type.video"),

    PEOPLE_FEATURE("2", "alarm.source.type.people.feature"),

    FACE_REPOSITORY("3", "alarm.source.type.face.repository"),

    VEHICLE_DATABASE("4", "alarm.source.type.vehicle.database"),

    CUSTOM_ALARM_IN("5", "alarm.source.type.custom.alarm.in"),

    SOFT_TRIGGER("6", "alarm.source.type.soft.trigger"),

    COMBINATION_EVENT("7", "alarm.source.type.combination.event"),

    CHECK_TEMPERATURE("8", "alarm.source.type.check.temperature"),

    ALARM_EVENT_CUSTOM_DHOP("9", "alarm.source.type.custom.dhop"),

    ALARM_EVENT_CUSTOM_EXTENDED("10", "alarm.source.type.custom.extended"),

    FACE_PERSON_TYPE("11", "alarm.source.type.face.person.type"),

    ECO("1000", "alarm.source.type.eco"),

    /** the alarm types of the alarm inputs (the custom alarm-input types) */
    ALARM_IN("alarmIn", "alarm.source.type.alarm.in");

    private final String type;
    private final String i18n;

    AlarmSourceType(String type, String i18n) {
        this.type = type;
        this.i18n = i18n;
    }

    public String getType() {
        return type;
    }

    public String getI18n() {
        return i18n;
    }

    public boolean available() {
        return this != ECO;
    }

    /**
     * The event source type of each group, by group type.
     */
    public static Map<String, AlarmEventSourceType> getEventSourceTypeMap() {
        Map<String, AlarmEventSourceType> map = new HashMap<>();
        for (AlarmEventSourceType eventSourceType : AlarmEventSourceType.values()) {
            for (AlarmSourceType type : eventSourceType.getTypes()) {
                map.put(type.getType(), eventSourceType);
            }
        }
        return map;
    }
}
