package com.lanlavo.iams.constant.enums;

/**
 * Kinds of object a face capture is of.
 */
public enum FaceObjectEnum {

    HUMAN_FACE(1);

    private final Integer type;

    FaceObjectEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
