/*
 * Plain holder of one detector capture: the lot, the enter and exit times, and two vehicle counts,
 * each a boxed Long that stays null until set.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

/** A detector capture of the parking configuration. */
public class DetectorCapture {
    /**
     * The counts are Long rather than long, so a missing count reads as null, not zero.
     */
    private Long driveInVehicleCount;
    private Long enterTime;
    private Long exitTime;
    private Long parkingLotId;
    private Long presentVehicleCount;

    public Long getDriveInVehicleCount() {
        return driveInVehicleCount;
    }

    public void setDriveInVehicleCount(Long driveInVehicleCount) {
        this.driveInVehicleCount = driveInVehicleCount;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getPresentVehicleCount() {
        return presentVehicleCount;
    }

    public void setPresentVehicleCount(Long presentVehicleCount) {
        this.presentVehicleCount = presentVehicleCount;
    }
}
