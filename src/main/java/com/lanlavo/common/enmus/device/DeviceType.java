package com.lanlavo.common.enmus.device;

/**
 * Parking device types; a code is unique within its category (the device table's type as text).
 */
public enum DeviceType {

    /** network camera (encoder) */
    IPC(2),

    /** network video recorder (encoder) */
    NVR(6),

    /** entrance camera (ITC) */
    ENTRANCE_CAPTURE(2),

    /** indoor parking space detector (ITC) */
    INDOOR_DETECTOR(3),

    /** outdoor parking space detector (ITC) */
    OUTDOOR_DETECTOR(4),

    /** outdoor entrance display (LED) */
    OUTDOOR_ENTRANCE_LED(1),

    /** idle space display (LED) */
    IDLE_LED(2),

    /** common display (LED) */
    COMMON_LED(3),

    /** indoor guidance display (LED) */
    INDOOR_GUIDED_LED(4),

    /** outdoor guidance display (LED) */
    OUTDOOR_GUIDED_LED(5);

    private final Integer type;

    DeviceType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
