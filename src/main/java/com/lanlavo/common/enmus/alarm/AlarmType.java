package com.lanlavo.common.enmus.alarm;

/**
 * Parking alarm types.
 */
public enum AlarmType {

    /** a vehicle parked longer than allowed */
    PARKING_OVERTIME_ALARM(1001),

    /** an exit without an entry, or an entry without an exit */
    PARKING_NO_ENTRY_EXIT_ALARM(1002);

    private final Integer type;

    AlarmType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
