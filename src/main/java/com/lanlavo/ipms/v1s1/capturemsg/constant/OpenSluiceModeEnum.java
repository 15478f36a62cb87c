package com.lanlavo.ipms.v1s1.capturemsg.constant;

/**
 * How a barrier was opened.
 */
public enum OpenSluiceModeEnum {

    /** by the pass rules */
    AUTO("0"),

    /** from the client */
    REMOTE("1"),

    /** from a door station */
    VTO("2");

    private final String mode;

    OpenSluiceModeEnum(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
