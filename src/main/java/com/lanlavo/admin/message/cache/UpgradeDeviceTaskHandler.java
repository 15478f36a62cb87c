package com.lanlavo.admin.message.cache;

import com.lanlavo.admin.message.bean.subsystem.UpgradeDeviceTask;

/**
 * Holds the device upgrade task running now (one at a time).
 */
public final class UpgradeDeviceTaskHandler {

    private static volatile UpgradeDeviceTask currentTask;

    private UpgradeDeviceTaskHandler() {
    }

    public static UpgradeDeviceTask getCurrentTask() {
        return currentTask;
    }
}
