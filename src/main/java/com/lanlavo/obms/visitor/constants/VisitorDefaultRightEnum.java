package com.lanlavo.obms.visitor.constants;

/**
 * The kinds of a visitor default right: access controller door 1, door station (VTO) 2, parking entrance 3, lift 4.
 */
public enum VisitorDefaultRightEnum {
    ACCESS(1),
    VTO(2),
    ENTRANCE(3),
    LIFT(4);

    private final Integer type;

    VisitorDefaultRightEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
