/*
 * Pairs a person id with the number of vehicles counted for that person.
 */
package com.lanlavo.ipms.v1s1.vehicle.bean;

/**
 * How many vehicles a person owns.
 */
public class PersonVehicleInfo {

    private String personId;

    /**
     * A primitive int, so it reads 0 until set and is never null.
     */
    private int vehicleAmount;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public int getVehicleAmount() {
        return vehicleAmount;
    }

    public void setVehicleAmount(int vehicleAmount) {
        this.vehicleAmount = vehicleAmount;
    }

}
