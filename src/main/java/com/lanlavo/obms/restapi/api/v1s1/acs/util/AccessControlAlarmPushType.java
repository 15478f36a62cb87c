package com.lanlavo.obms.restapi.api.v1s1.acs.util;

import java.util.Arrays;
import java.util.List;

/**
 * The event types of access records (the devices' open types) by level: normal openings, abnormal swipes, alarms and
 * device alarms. The codes are this program's choice (the ACDG stand-in reports them).
 */
public final class AccessControlAlarmPushType {

    private AccessControlAlarmPushType() {
    }

    /** opened by card, password, fingerprint, face, QR code, remotely */
    public static final List<Integer> normalTypes = Arrays.asList(1, 2, 3, 4, 5, 6);

    /** invalid card, wrong password, no right, out of the time template */
    public static final List<Integer> abnormalTypes = Arrays.asList(11, 12, 13, 14);

    /** forced entry, door held open, duress, anti-passback */
    public static final List<Integer> alarmTypes = Arrays.asList(21, 22, 23, 24);

    /** tamper, device offline */
    public static final List<Integer> deviceAlarmTypes = Arrays.asList(31, 32);
}
