package com.lanlavo.obms.passagerule.domain;

/**
 * The point type of a passage rule: door (access-control) points or lift points.
 */
public enum PassagePointTypeEnum {

    PASSAGE_POINT_DOOR(1),
    PASSAGE_POINT_LIFT(2);

    private final int type;

    PassagePointTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
