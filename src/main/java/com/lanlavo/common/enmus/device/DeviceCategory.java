package com.lanlavo.common.enmus.device;

/**
 * Device categories as the parking part names them (the device table's category).
 */
public enum DeviceCategory {

    /** encoders (IPC, NVR) */
    ENCODER_DEVICE(1),

    /** traffic cameras and detectors */
    ITC_DEVICE(6),

    /** access control */
    ACCESS_CONTROL(8),

    /** video intercom */
    VIDEOINTERCOM_DEVICE(9),

    /** LED screens */
    LED(12);

    private final Integer category;

    DeviceCategory(Integer category) {
        this.category = category;
    }

    public Integer getCategory() {
        return category;
    }
}
