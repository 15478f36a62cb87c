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
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    public static final String DEFAULT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String QUERY_DEFAULT_DAY_START_TIME = "00:00:00";

    public static String getTimezoneDateStr(long seconds, Timezone timezone, boolean showTimezone) {
        ZoneOffset offset = ZoneOffset.of(timezone.getOffset());
        String text = Instant.ofEpochSecond(seconds).atOffset(offset).format(FORMAT);
        return showTimezone ? text + " (UTC" + timezone.getOffset() + ")" : text;
    }

    /** The start of today (local time) in ms. */
    public static long getCurrentZeroPointTimeMills() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The last second of the day of the date, as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentZeroPointTimeMills(java.util.Date date) {
        return new java.text.SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date) + " 23:59:59";
    }

    /** The hours of a day as the statistics record times show them (HH:mm): 00:00 ... 23:00. */
    public static java.util.List<String> getDayHourList() {
        java.util.List<String> hours = new java.util.ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d:00", i));
        }
        return hours;
    }

    /** The days of a week, Monday first: 1 ... 7. */
    public static java.util.List<String> getWeekList() {
        return new java.util.ArrayList<>(java.util.Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
    }

    /** The week days of the list (1 Monday ... 7 Sunday) as the locale names them. */
    public static java.util.List<String> getI18nWeekList(java.util.List<String> weekList, java.util.Locale locale) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (String day : weekList) {
            names.add(java.time.DayOfWeek.of(Integer.parseInt(day)).getDisplayName(java.time.format.TextStyle.SHORT, locale));
        }
        return names;
    }

    /** The week day of the date: 1 Monday ... 7 Sunday. */
    public static String convertDateToWeek(java.util.Date date) {
        return String.valueOf(date.toInstant().atZone(java.time.ZoneId.systemDefault()).getDayOfWeek().getValue());
    }

    /** The time (ms) as yyyy-MM-dd HH:mm:ss. */
    public static String convertTimeStampToDateStr(Long time) {
        return new java.text.SimpleDateFormat(DEFAULT_DATE_TIME).format(new java.util.Date(time));
    }

    /** The Monday and the Sunday of the week of the day (yyyy-MM-dd...). */
    public static java.util.List<java.util.Date> getBeginWeekDayAndEndWeekDay(String day) {
        java.time.LocalDate date = java.time.LocalDate.parse(day.substring(0, 10));
        java.time.LocalDate monday = date.with(java.time.DayOfWeek.MONDAY);
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        return java.util.Arrays.asList(java.util.Date.from(monday.atStartOfDay(zone).toInstant()),
                java.util.Date.from(monday.plusDays(6).atStartOfDay(zone).toInstant()));
    }

    /** The first second of the month of the date, as yyyy-MM-dd HH:mm:ss. */
    public static String getMonthStart(java.util.Date date) {
        java.time.LocalDate day = date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().withDayOfMonth(1);
        return day + " 00:00:00";
    }

    /** The last second of the month of the date, as yyyy-MM-dd HH:mm:ss. */
    public static String getMonthEnd(java.util.Date date) {
        java.time.LocalDate day = date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        return day.withDayOfMonth(day.lengthOfMonth()) + " 23:59:59";
    }

    /** The days of the month of the date without leading zeros: 1 ... 28/30/31. */
    public static java.util.List<String> getMonthDayList(java.util.Date date) {
        int days = date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().lengthOfMonth();
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
