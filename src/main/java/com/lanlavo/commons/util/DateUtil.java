package com.lanlavo.commons.util;

import java.sql.Timestamp;

/**
 * Date and time helpers.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * The current time, as the timestamp columns take it.
     */
    public static Timestamp getDateTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * The hour of the day (0-23) of the date.
     */
    public static int getHourOfDay(java.util.Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(java.util.Calendar.HOUR_OF_DAY);
    }

    /**
     * The day of the week (1 = Sunday ... 7 = Saturday) of the date.
     */
    public static int getDayOfWeek(java.util.Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK);
    }

    /**
     * The day of the month of the date.
     */
    public static int getDayOfDate(java.util.Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(java.util.Calendar.DAY_OF_MONTH);
    }
}
