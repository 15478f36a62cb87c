package com.lanlavo.admin.common.constants.alarm;

/**
 * States of an alarm: it appears or it disappears.
 */
public enum AlarmStauts {

    ALARM_APPEARS(1),

    ALARM_DISAPPEARS(2);

    private final int status;

    AlarmStauts(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
