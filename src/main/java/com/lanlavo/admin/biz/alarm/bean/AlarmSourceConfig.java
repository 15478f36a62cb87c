/*
 * Holds the vehicle group lists read from an alarm source's configuration.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The JSON configuration of an alarm source: the vehicle groups of entrance alarms.
 */
public class AlarmSourceConfig {

    /**
     * Both lists start as null, not empty, so a configuration that omits them reads back null, and
     * readers must check before they iterate.
     */
    private List<String> vehicleGroup;
    private List<String> parkingOverVehicleGroup;

    public List<String> getVehicleGroup() {
        return vehicleGroup;
    }

    public void setVehicleGroup(List<String> vehicleGroup) {
        this.vehicleGroup = vehicleGroup;
    }

    public List<String> getParkingOverVehicleGroup() {
        return parkingOverVehicleGroup;
    }

    public void setParkingOverVehicleGroup(List<String> parkingOverVehicleGroup) {
        this.parkingOverVehicleGroup = parkingOverVehicleGroup;
    }
}
