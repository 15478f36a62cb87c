package com.lanlavo.ipms.v1s1.parkinglot.constant;

/**
 * A device bound to a parking lot: detector or LED.
 */
public enum ParkRelDevTypeEnum {

    /** space detector */
    DETECTOR("1"),

    /** LED screen */
    LED("2");

    private final String typeStr;

    ParkRelDevTypeEnum(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
