package com.lanlavo.obms.device.constants;

/**
 * Device categories access points tell apart (the platform's category codes).
 */
public enum DeviceCategory {
    ACCESS_CONTROL(8),
    VIDEOINTERCOM_DEVICE(9),
    LIFT_CONTROL(50);

    private final Integer category;

    DeviceCategory(Integer category) {
        this.category = category;
    }

    public Integer getCategory() {
        return category;
    }

    /** the category code as text, as the device cache keeps it */
    public String getCategoryStr() {
        return String.valueOf(category);
    }
}
