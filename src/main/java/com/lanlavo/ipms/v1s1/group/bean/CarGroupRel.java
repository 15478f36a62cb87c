/*
 * CarGroupRel links one vehicle to one group by their Long ids. A vehicle in several groups needs
 * one object per group.
 */
package com.lanlavo.ipms.v1s1.group.bean;

/**
 * A vehicle in a vehicle group.
 */
public class CarGroupRel {

    /**
     * A vehicle id, one of the two ids written by CarGroupRelMapper.batchInsert.
     */
    private Long carId;

    private Long carGroupId;

    public Long getCarId() {
        return carId;
    }

    public void setCarId(Long carId) {
        this.carId = carId;
    }

    public Long getCarGroupId() {
        return carGroupId;
    }

    public void setCarGroupId(Long carGroupId) {
        this.carGroupId = carGroupId;
    }

}
