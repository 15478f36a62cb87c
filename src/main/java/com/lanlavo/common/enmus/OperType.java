package com.lanlavo.common.enmus;

/**
 * What a task issued to a device does with its item: add it or delete it.
 */
public enum OperType {

    ADD(1),

    DELETE(2);

    private final Integer type;

    OperType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
