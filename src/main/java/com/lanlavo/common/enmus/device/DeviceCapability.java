package com.lanlavo.common.enmus.device;

/**
 * Capabilities of a device; code = the position in the capability bit string.
 */
public enum DeviceCapability {

    /** a unit door station */
    ACCESS_TERMINAL_VTO_UNIT(3),

    /** a fence door station */
    ACCESS_TERMINAL_VTO_FENCH(4);

    private final Integer code;

    DeviceCapability(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static boolean hasCapability(String capability, DeviceCapability deviceCapability) {
        return capability != null && capability.length() > deviceCapability.code
                && capability.charAt(deviceCapability.code) == '1';
    }
}
