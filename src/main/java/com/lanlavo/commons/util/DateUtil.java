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
}
