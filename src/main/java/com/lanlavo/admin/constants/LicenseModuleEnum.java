package com.lanlavo.admin.constants;

/**
 * The modules a licence grants; some are granted by a number of channels, the others are on or off.
 */
public enum LicenseModuleEnum {

    /** video channels (encoder channels of the devices) */
    VIDEO_CHANNEL("1001", true),

    /** the mobile app */
    APP("1010", false),

    /** the PC client */
    CLIENT("1011", false);

    private final String code;

    private final boolean displayChannelCount;

    LicenseModuleEnum(String code, boolean displayChannelCount) {
        this.code = code;
        this.displayChannelCount = displayChannelCount;
    }

    public String getCode() {
        return code;
    }

    /**
     * Whether the module is granted by a number of channels (its use is shown as a count).
     */
    public boolean isDisplayChannelCount() {
        return displayChannelCount;
    }
}
