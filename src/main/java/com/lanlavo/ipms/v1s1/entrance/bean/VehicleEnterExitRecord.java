package com.lanlavo.ipms.v1s1.entrance.bean;

/** A vehicle enter exit record of the parking configuration. */
public class VehicleEnterExitRecord {
    private Long enterTime;
    private Long exitTime;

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
}
