package com.lanlavo.admin.common.constants;

/**
 * The sub-systems of the program that take messages of the admin part.
 */
public enum SubSystemEnum {

    /** parking */
    IPMS("ipms"),

    /** access control, persons and visitors */
    OBMS("obms");

    private final String name;

    SubSystemEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
