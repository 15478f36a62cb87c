package com.lanlavo.admin.biz.device.bean;

/**
 * The time zone of a device as the device forms show it.
 */
public class DeviceTimezoneBean {

    private Long timezoneId;

    public Long getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(Long timezoneId) {
        this.timezoneId = timezoneId;
    }
}
