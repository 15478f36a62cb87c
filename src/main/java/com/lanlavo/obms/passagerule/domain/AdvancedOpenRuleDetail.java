/*
 * Carries the advanced settings of a rule for one device: the device's name and code, plus lists
 * of multi-card person groups, anti-passback route details and interlock group details. It is a
 * plain holder with getters and setters and no logic, and the lists are stored as given, so null
 * and empty stay distinct.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The advanced part of a rule's detail: multi-card groups, anti-passback route, interlock groups.
 */
public class AdvancedOpenRuleDetail {

    private String deviceName;

    private String deviceCode;

    /**
     * Person groups with how many of each must swipe; this is the same element type that the
     * client-sent PassageRuleAdvancedOpenRuleInfo uses.
     */
    private List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo;

    /**
     * Holds the detail types AntiPassBackRouteDetail and, below, InterDoorLockGroupDetail, whereas
     * the client-sent form holds AntiPassBackRouteGroup and InterDoorLockGroup.
     */
    private List<AntiPassBackRouteDetail> antiPassBackRouteInfo;

    private List<InterDoorLockGroupDetail> interDoorLockInfo;

    public List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfo() {
        return multiCardPersonGroupInfo;
    }

    public void setMultiCardPersonGroupInfo(List<MultiCardPersonGroupInfo> multiCardPersonGroupInfo) {
        this.multiCardPersonGroupInfo = multiCardPersonGroupInfo;
    }

    public List<AntiPassBackRouteDetail> getAntiPassBackRouteInfo() {
        return antiPassBackRouteInfo;
    }

    public void setAntiPassBackRouteInfo(List<AntiPassBackRouteDetail> antiPassBackRouteInfo) {
        this.antiPassBackRouteInfo = antiPassBackRouteInfo;
    }

    public List<InterDoorLockGroupDetail> getInterDoorLockInfo() {
        return interDoorLockInfo;
    }

    public void setInterDoorLockInfo(List<InterDoorLockGroupDetail> interDoorLockInfo) {
        this.interDoorLockInfo = interDoorLockInfo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
