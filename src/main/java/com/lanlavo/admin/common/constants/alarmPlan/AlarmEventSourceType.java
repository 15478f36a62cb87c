/*
 * Ties each event source type to an index, an i18n message key and the alarm source groups it
 * covers. AlarmSourceType.getEventSourceTypeMap inverts these arrays into a lookup from group type
 * to event source type.
 */
package com.lanlavo.admin.common.constants.alarmPlan;

/**
 * Event source types: the groups of alarm types each one covers.
 */
public enum AlarmEventSourceType {

    /**
     * Each group appears under one constant only, so the inverted map has no overwrites.
     * FACE_PERSON_TYPE, ECO and ALARM_IN are in no array and get no event source type.
     */
    DEVICE(1, "alarm.event.source.device", new AlarmSourceType[] {AlarmSourceType.VIDEO, AlarmSourceType.CUSTOM_ALARM_IN,
        AlarmSourceType.CHECK_TEMPERATURE}),

    INTELLIGENT(2, "alarm.event.source.intelligent", new AlarmSourceType[] {AlarmSourceType.PEOPLE_FEATURE,
        AlarmSourceType.FACE_REPOSITORY, AlarmSourceType.VEHICLE_DATABASE}),

    CUSTOM(3, "alarm.event.source.custom", new AlarmSourceType[] {AlarmSourceType.SOFT_TRIGGER,
        AlarmSourceType.COMBINATION_EVENT, AlarmSourceType.ALARM_EVENT_CUSTOM_DHOP, AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED});

    private final int index;
    private final String i18n;
    private final AlarmSourceType[] types;

    AlarmEventSourceType(int index, String i18n, AlarmSourceType[] types) {
        this.index = index;
        this.i18n = i18n;
        this.types = types;
    }

    public int getIndex() {
        return index;
    }

    public String getI18n() {
        return i18n;
    }

    /**
     * Returns the constant's own array, so a change made to it is seen by every caller.
     */
    public AlarmSourceType[] getTypes() {
        return types;
    }
}
