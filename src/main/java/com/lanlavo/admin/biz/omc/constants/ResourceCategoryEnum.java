package com.lanlavo.admin.biz.omc.constants;

/**
 * What an OMC resource fault is about: a device (or its channel) or a server (or its service).
 */
public enum ResourceCategoryEnum {

    DEVICE(1),

    SERVER(2);

    private final Integer type;

    ResourceCategoryEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
