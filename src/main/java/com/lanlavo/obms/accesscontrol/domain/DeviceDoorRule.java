package com.lanlavo.obms.accesscontrol.domain;

/**
 * A door rule of a device that anti-passback and inter-door lock share: its name, device, switch (1 on) and route position.
 */
public abstract class DeviceDoorRule {

    private Long id;

    private String name;

    private String deviceCode;

    private Integer enable;

    private Integer routePosition;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getRoutePosition() {
        return routePosition;
    }

    public void setRoutePosition(Integer routePosition) {
        this.routePosition = routePosition;
    }
}
