package com.lanlavo.admin.constants;

import com.lanlavo.commons.util.SpringContextUtils;

/**
 * What the platform runs on: software on a server of the customer's, or the vendor's appliance (lanlavo.machine-type).
 */
public enum MachineTypeEnum {

    SOFTWARE,

    HARDWARE;

    public static MachineTypeEnum current() {
        return valueOf(SpringContextUtils.getContext().getEnvironment().getProperty("lanlavo.machine-type", "SOFTWARE"));
    }

    /** the licence is read from a file (not from the appliance) */
    public static boolean isSoftware() {
        return SOFTWARE == current();
    }
}
