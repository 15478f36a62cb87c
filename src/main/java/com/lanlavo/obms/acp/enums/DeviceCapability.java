package com.lanlavo.obms.acp.enums;

/**
 * Capabilities of door devices: bit positions of the device's capability string, read from its right end (as the
 * authority taker reads bit 17). The positions of these two are this program's choice: no file gives them.
 */
public enum DeviceCapability {
    ACCESS_TERMINAL_VTO_UNIT(20),
    ACCESS_TERMINAL_VTO_FENCH(21);

    private final int position;

    DeviceCapability(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Whether the capability string has the bit set. */
    public static boolean hasCapability(String capability, DeviceCapability deviceCapability) {
        if (capability == null || capability.length() <= deviceCapability.position) {
            return false;
        }
        return capability.charAt(capability.length() - 1 - deviceCapability.position) == '1';
    }
}
