package com.lanlavo.admin.constants;

/**
 * Kinds of device tree: devices only, or devices with their channels.
 */
public enum TreeTypeEnum {

    DEVICE("1"),
    DEVICE_CHANNEL("2");

    private final String value;

    TreeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
