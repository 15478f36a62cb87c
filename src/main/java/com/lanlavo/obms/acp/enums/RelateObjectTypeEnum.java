/*
 * Maps each kind of related object to a fixed integer code, read back with getType. The codes run
 * from 1 to 4.
 */
package com.lanlavo.obms.acp.enums;

/**
 * What a point's related object is.
 */
public enum RelateObjectTypeEnum {
    ACCESS(1),
    ELEVATOR(2),
    INTERCOM(3),
    VIDEO(4);

    private final Integer type;

    RelateObjectTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
