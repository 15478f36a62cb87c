package com.lanlavo.common.enmus;

/**
 * The camera of a lane: main or the second of a two-camera lane.
 */
public enum PointRelChannelType {

    /** the main camera */
    MAIN_ITC("1"),

    /** the second camera */
    EXT_ITC("2");

    private final String value;

    PointRelChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
