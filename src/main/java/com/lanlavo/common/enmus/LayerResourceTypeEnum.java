package com.lanlavo.common.enmus;

/**
 * The kinds of resources placed on a parking layer (its layout picture).
 */
public enum LayerResourceTypeEnum {

    /** a parking position (an area of the lot) */
    RESOURCE_TYPE_POSITION(1);

    private final Integer value;

    LayerResourceTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
