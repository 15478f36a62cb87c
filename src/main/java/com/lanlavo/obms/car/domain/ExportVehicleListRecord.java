/*
 * Holds one person-to-plate pairing for the export: a single plate number, keyed by the owner's
 * person id as text.
 */
package com.lanlavo.obms.car.domain;

/**
 * A vehicle row of the person export.
 */
public class ExportVehicleListRecord {

    private String personId;

    private String carNum;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
