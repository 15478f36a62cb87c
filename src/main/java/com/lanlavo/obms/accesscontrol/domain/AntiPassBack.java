package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;

/**
 * An anti-passback setting of a device (enable 1 on, 0 off): mode, route and the persons it applies to.
 */
public class AntiPassBack {

    private Long id;

    private String name;

    private String deviceCode;

    private Integer enable;

    private String antiPassBackMode;

    private String executionIntensity;

    private String resetTime;

    private Integer routePosition;

    private List<AntiPassBackRoute> groups;

    private List<String> personIds;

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

    public String getAntiPassBackMode() {
        return antiPassBackMode;
    }

    public void setAntiPassBackMode(String antiPassBackMode) {
        this.antiPassBackMode = antiPassBackMode;
    }

    public String getExecutionIntensity() {
        return executionIntensity;
    }

    public void setExecutionIntensity(String executionIntensity) {
        this.executionIntensity = executionIntensity;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public Integer getRoutePosition() {
        return routePosition;
    }

    public void setRoutePosition(Integer routePosition) {
        this.routePosition = routePosition;
    }

    public List<AntiPassBackRoute> getGroups() {
        return groups;
    }

    public void setGroups(List<AntiPassBackRoute> groups) {
        this.groups = groups;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    /** the persons the setting applies to (its person ids) */
    public List<String> getPersons() {
        return personIds;
    }
}
