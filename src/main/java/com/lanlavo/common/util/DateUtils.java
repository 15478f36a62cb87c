package com.lanlavo.common.util;

import com.lanlavo.ipms.v1s0.admconfig.domain.Timezone;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Dates of the parking part.
 */
public final class DateUtils {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    /**
     * The time (seconds UTC) in the time zone as yyyy-MM-dd HH:mm:ss, followed by (UTC+hh:mm) when showTimezone.
     */
    public static String getTimezoneDateStr(long seconds, Timezone timezone, boolean showTimezone) {
        ZoneOffset offset = ZoneOffset.of(timezone.getOffset());
        String text = Instant.ofEpochSecond(seconds).atOffset(offset).format(FORMAT);
        return showTimezone ? text + " (UTC" + timezone.getOffset() + ")" : text;
    }
}
