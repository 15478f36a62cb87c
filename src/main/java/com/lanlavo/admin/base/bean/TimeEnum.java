package com.lanlavo.admin.base.bean;

/**
 * Lengths of time, in seconds, for expiries.
 */
public enum TimeEnum {

    A_HOUR(3600),

    A_DAY(24 * 3600);

    private final int seconds;

    TimeEnum(int seconds) {
        this.seconds = seconds;
    }

    public int getSecondSeperator() {
        return seconds;
    }
}
