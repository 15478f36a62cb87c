package com.lanlavo.common.enmus;

/**
 * The state of an entry record: in the parking lot, gone out, or taken out by an operator (force exit).
 */
public enum VehicleStatusEnum {

    NOT_EXIT(0),
    ALREADY_EXIT(1),
    FORCE_EXIT(3);

    private final Integer type;

    VehicleStatusEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
