package com.lanlavo.commons.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time helpers.
 */
public final class DateUtil {

    /** date and time: yyyy-MM-dd HH:mm:ss */
    public static final String DEFAULT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * The current time, as the timestamp columns take it.
     */
    public static Timestamp getDateTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * The date in the pattern (yyyy-MM-dd HH:mm:ss when the pattern is null).
     */
    public static String convertDate2String(Date date, String pattern) {
        return new SimpleDateFormat(null == pattern ? DEFAULT_DATE_TIME : pattern).format(date);
    }
}
