package com.lanlavo.iams.constant.device;

/**
 * Unit types of a device.
 */
public enum UnitType {

    Encoder(1);

    private final Integer type;

    UnitType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
