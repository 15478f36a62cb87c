package com.lanlavo.commons.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date and time helpers.
 */
public final class DateUtil {

    /** time of day */
    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /** date and time */
    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** date and time (the name the iams files use) */
    public static final String DEFAULT_DATE_TIME = DEFAULT_DATE_TIME_FORMAT;

    /** the first second of a day */
    public static final String DEFAULT_DAY_START_TIME = "00:00:00";

    private DateUtil() {
    }

    /**
     * The date as text in the pattern (date and time when the pattern is null); null for a null date.
     */
    /** the last second of a day */
    public static final String DEFAULT_DAY_END_TIME = "23:59:59";

    /** a month */
    public static final String DEFAULT_YEAR_MONTH = "yyyy-MM";

    /** Whether the time (s) is in daylight saving time here. */
    public static boolean isDST(long seconds) {
        return java.util.TimeZone.getDefault().inDaylightTime(new Date(seconds * 1000));
    }

    /** The date as seconds since 1970, as text; the pattern is not used. */
    public static String convertDate2TimeStamp(Date date, String pattern) {
        return String.valueOf(date.getTime() / 1000);
    }

    /** The text of the pattern as a date. */
    public static Date stringToDate(String text, String pattern) {
        return convertString2Date(text, pattern);
    }

    /** the day of the date as yyyyMMdd (a folder name) */
    public static String getDate(Date date) {
        return convertDate2String(date, "yyyyMMdd");
    }

    public static String convertDate2String(Date date, String pattern) {
        if (null == date) {
            return null;
        }
        return new SimpleDateFormat(null == pattern ? DEFAULT_DATE_TIME_FORMAT : pattern).format(date);
    }

    /**
     * Days from the date of start to the date of end, the times of day ignored.
     */
    public static int getDaysIgnoreTime(Date start, Date end) {
        LocalDate startDate = start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate endDate = end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.DAYS.between(startDate, endDate);
    }

    /**
     * The text read in the pattern; null when it does not match.
     */
    public static Date convertString2Date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * The date (yyyy-MM-dd) or date and time (yyyy-MM-dd HH:mm:ss) text as a date.
     */
    public static Date getDatetime(String text) {
        return convertString2Date(text, text.length() > DEFAULT_DATE_FORMAT.length()
                ? DEFAULT_DATE_TIME_FORMAT : DEFAULT_DATE_FORMAT);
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

    /** A time in milliseconds (as text) in the pattern. */
    public static String timestampToDateStr(String timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp)));
    }

    /** A time in the pattern as milliseconds (as text). */
    public static String dateStrToTimestamp(String dateStr, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(dateStr).getTime());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** the current time in milliseconds */
    public static long getTimeMills() {
        return System.currentTimeMillis();
    }

    /** the time zone of an offset such as +08:00: GMT+08:00 */
    public static String convertOffsetToTimeZone(String offset) {
        return null == offset ? null : "GMT" + offset;
    }

    /**
     * Whether the time (seconds) falls in the daylight saving time of its year, at the offset; dstType null: the
     * device keeps none. The dates are MM-dd, the times HH:mm:ss.
     */
    public static boolean judgeInDst(long time, String offset, Integer dstType, String beginDate, String beginTime,
            String endDate, String endTime) {
        if (null == dstType) {
            return false;
        }
        OffsetDateTime[] span = dstSpan(time, offset, beginDate, beginTime, endDate, endTime);
        long millis = time * 1000L;
        return span[0].toInstant().toEpochMilli() <= millis && millis < span[1].toInstant().toEpochMilli();
    }

    /** begin|end (yyyy-MM-dd HH:mm:ss) of the daylight saving time of the time's year; "" when none is kept */
    public static String getDstTime(long time, String offset, Integer dstType, String beginDate, String beginTime,
            String endDate, String endTime) {
        if (null == dstType) {
            return "";
        }
        OffsetDateTime[] span = dstSpan(time, offset, beginDate, beginTime, endDate, endTime);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return span[0].format(format) + "|" + span[1].format(format);
    }

    private static OffsetDateTime[] dstSpan(long time, String offset, String beginDate, String beginTime,
            String endDate, String endTime) {
        ZoneOffset zoneOffset = ZoneOffset.of(offset);
        int year = Instant.ofEpochSecond(time).atOffset(zoneOffset).getYear();
        return new OffsetDateTime[] {
                LocalDateTime.parse(year + "-" + beginDate + "T" + beginTime).atOffset(zoneOffset),
                LocalDateTime.parse(year + "-" + endDate + "T" + endTime).atOffset(zoneOffset) };
    }

    /** the offset of the program's time zone from UTC, e.g. +08:00 */
    public static String getDefaultOffset() {
        return ZoneId.systemDefault().getRules().getOffset(Instant.now()).getId().replace("Z", "+00:00");
    }

    /**
     * The time (seconds UTC) as yyyy-MM-dd HH:mm:ss at the offset (defaultOffset when it is null), an hour later in
     * the daylight saving time; followed by (UTC+hh:mm) when showTimezone.
     */
    public static String getTimeWithZone(long time, String offset, Integer dstType, String beginDate, String beginTime,
            String endDate, String endTime, boolean showTimezone, String defaultOffset) {
        String zone = null == offset ? defaultOffset : offset;
        long seconds = judgeInDst(time, zone, dstType, beginDate, beginTime, endDate, endTime) ? time + 3600 : time;
        String text = Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.of(zone))
                .format(DateTimeFormatter.ofPattern(DEFAULT_DATE_TIME_FORMAT));
        return showTimezone ? text + " (UTC" + zone + ")" : text;
    }

    /** now in the pattern */
    public static String convertDate2String(String pattern) {
        return convertDate2String(new Date(), pattern);
    }

    /** the time (ms) moved by the amount of the Calendar field (1 a year, 2 a month, 5 a day ...) */
    public static Date createByInterval(long time, int field, int amount) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** -1, 0 or 1 as the first time is before, at or after the second */
    public static int compareTime(Date first, Date second) {
        return Integer.signum(first.compareTo(second));
    }

    /**
     * The birthday of someone who turns the age today (older persons have earlier birthdays).
     */
    public static Date getBirthdayByAge(int age) {
        return Date.from(LocalDate.now().minusYears(age).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** the seconds since 1970 of a time "yyyy-MM-dd HH:mm:ss" in this server's time zone */
    public static long convertToGMTTime(String text) throws ParseException {
        return new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT).parse(text).getTime() / 1000L;
    }

    /**
     * The time (seconds UTC) as yyyy-MM-dd HH:mm:ss at the offset (this server's when it is null), an hour later in
     * the daylight saving time.
     */
    public static String convertTimestamp2String(long time, String offset, Integer dstType, String beginDate,
            String beginTime, String endDate, String endTime) {
        return getTimeWithZone(time, offset, dstType, beginDate, beginTime, endDate, endTime, false, getDefaultOffset());
    }
}
