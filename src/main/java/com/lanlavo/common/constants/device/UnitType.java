package com.lanlavo.common.constants.device;

/**
 * Unit types of device channels (the second part of a channel id).
 */
public enum UnitType {
    AccessControl(7),
    LiftControl(50);

    private final int type;

    UnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
