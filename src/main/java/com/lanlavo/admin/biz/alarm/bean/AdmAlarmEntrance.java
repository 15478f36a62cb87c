/*
 * Holds a parking lot's id and display name; both fields start null and are set through the
 * setters alone.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An entrance (parking lot) that alarm sources can point at.
 */
public class AdmAlarmEntrance {

    /**
     * A boxed Long, so an entrance without an id reads back null, not 0.
     */
    private Long parkingLotId;
    private String parkingLotName;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }
}
