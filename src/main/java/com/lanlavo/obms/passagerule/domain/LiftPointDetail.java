/*
 * Holds one lift device of a rule: its code and name, the points on it as id-name pairs and the
 * floors as strings. A plain holder with no logic.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * A lift device of a rule with its points and the floors the rule opens.
 */
public class LiftPointDetail {

    private String deviceCode;

    private String deviceName;

    private List<PointIdNameInfo> points;

    /**
     * Floors are kept as strings, as received, with no parsing or range check here.
     */
    private List<String> floors;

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

    public List<PointIdNameInfo> getPoints() {
        return points;
    }

    public void setPoints(List<PointIdNameInfo> points) {
        this.points = points;
    }

    public List<String> getFloors() {
        return floors;
    }

    public void setFloors(List<String> floors) {
        this.floors = floors;
    }
}
