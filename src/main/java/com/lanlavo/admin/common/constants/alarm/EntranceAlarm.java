package com.lanlavo.admin.common.constants.alarm;

/**
 * Entrance (parking) alarm types with their dictionary codes.
 */
public enum EntranceAlarm {

    /** a vehicle left without an entry record */
    NOENTRY_EXIT_RECORD("801"),

    /** a vehicle parked over its time */
    PARKING_OVERTIME("802");

    private final String dictCode;

    EntranceAlarm(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getDictCode() {
        return dictCode;
    }
}
