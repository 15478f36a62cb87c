package com.lanlavo.obms.task;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices whose holiday plans are being issued: their holiday-group positions are not settled until it ends.
 */
public class HolidayPlanTask {

    private static final Set<String> ISSUING_DEVICES = ConcurrentHashMap.newKeySet();

    private HolidayPlanTask() {
    }

    public static void start(String deviceCode) {
        ISSUING_DEVICES.add(deviceCode);
    }

    public static void end(String deviceCode) {
        ISSUING_DEVICES.remove(deviceCode);
    }

    public static boolean isHolidayTaskEnd(String deviceCode) {
        return !ISSUING_DEVICES.contains(deviceCode);
    }
}
