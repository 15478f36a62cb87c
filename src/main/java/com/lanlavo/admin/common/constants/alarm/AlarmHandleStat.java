/*
 * Handling states of an alarm, each paired with the integer code that stands for it.
 */
package com.lanlavo.admin.common.constants.alarm;

/**
 * Handling states of an alarm.
 */
public enum AlarmHandleStat {

    Unsolved(1),

    Solved(2);

    private final int stat;

    AlarmHandleStat(int stat) {
        this.stat = stat;
    }

    public int getStat() {
        return stat;
    }
}
