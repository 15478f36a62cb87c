package com.lanlavo.admin.constants;

/**
 * Subsystems that may be deployed beside the platform.
 */
public enum SubsystemEnum {

    /** energy saving */
    ENERGY("energy");

    private final String code;

    SubsystemEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
