package com.lanlavo.iams.biz.analysis.util;

import java.util.Date;

/**
 * Times of people-count reports in a device's local zone.
 */
public final class PeopleCountTimeUtil {

    private PeopleCountTimeUtil() {
    }

    /**
     * The UTC seconds as a time in the device's zone; the device cache keeps no zone, so the device is taken to be
     * in the platform's zone.
     */
    public static Date getDeviceLocalTime(String deviceCode, Long utcSeconds) {
        return new Date(utcSeconds * 1000L);
    }
}
