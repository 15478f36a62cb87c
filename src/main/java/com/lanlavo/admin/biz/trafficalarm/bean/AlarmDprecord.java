/*
 * Adds to AlarmVehicleRecord the fields of this record only; AlarmDprecordMapper.insert writes it
 * as one row.
 */
package com.lanlavo.admin.biz.trafficalarm.bean;

/**
 * A traffic (rect) alarm record of a vehicle (adm_alarm_dprecord).
 */
public class AlarmDprecord extends AlarmVehicleRecord {

    /**
     * Speed is held as text, not a number, so no unit or range is checked here.
     */
    private String carSpeed;

    private String carWayCode;

    private String recType;

    public String getCarSpeed() {
        return carSpeed;
    }

    public void setCarSpeed(String carSpeed) {
        this.carSpeed = carSpeed;
    }

    public String getCarWayCode() {
        return carWayCode;
    }

    public void setCarWayCode(String carWayCode) {
        this.carWayCode = carWayCode;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }
}
