/*
 * Holds a device row as read through DeviceDao: code, name, numeric category and type, capability
 * text and online status. The class has no logic.
 */
package com.lanlavo.obms.device.domain;

/**
 * A device as access control reads it from adm_dev (status is the online status).
 */
public class Device {

    private String code;

    private String name;

    /**
     * Platform category code. DeviceCategory gives 8 for access control, 9 for video intercom and
     * 50 for lift control.
     */
    private Integer category;

    private Integer type;

    /**
     * The capability is kept as raw text and is not parsed here.
     */
    private String deviceCapability;

    private Integer onlineStatus;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(String deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
