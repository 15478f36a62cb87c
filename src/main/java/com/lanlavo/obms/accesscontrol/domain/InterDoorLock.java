package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;

/**
 * An interlock setting of a device (enable 1 on, 0 off) and its groups.
 */
public class InterDoorLock {

    private Long id;

    private String name;

    private String deviceCode;

    private Integer enable;

    private Integer routePosition;

    private List<InterDoorLockGroupInfo> groups;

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

    public List<InterDoorLockGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<InterDoorLockGroupInfo> groups) {
        this.groups = groups;
    }
}
