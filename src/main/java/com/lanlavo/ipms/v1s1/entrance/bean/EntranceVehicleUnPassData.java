package com.lanlavo.ipms.v1s1.entrance.bean;

/** A entrance vehicle un pass data of the parking configuration. */
public class EntranceVehicleUnPassData {
    private EntranceVehicleRecord record;

    public EntranceVehicleRecord getRecord() {
        return record;
    }

    public void setRecord(EntranceVehicleRecord record) {
        this.record = record;
    }
}
