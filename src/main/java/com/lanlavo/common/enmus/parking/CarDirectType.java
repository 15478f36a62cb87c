package com.lanlavo.common.enmus.parking;

/**
 * Direction of a lane camera.
 */
public enum CarDirectType {

    /** into the parking lot */
    IN("8"),

    /** out of the parking lot */
    OUT("9");

    private final String type;

    CarDirectType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
