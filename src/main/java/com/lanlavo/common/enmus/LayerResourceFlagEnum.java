package com.lanlavo.common.enmus;

/**
 * What a map layer resource is.
 */
public enum LayerResourceFlagEnum {

    /** a device channel */
    RESOURCE_DEVICE("1"),

    /** a parking lot entrance */
    RESOURCE_POSITON("2");

    private final String value;

    LayerResourceFlagEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
