/*
 * Carries six counts for parking lots, positions and points, in support/used pairs and all held as
 * Strings, alongside the members inherited from AbstractBaseVo. The accessors read and write the
 * fields directly.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.commons.api.common.vo.AbstractBaseVo;

/** A parking lot resource info of the parking configuration (its answer views it, hence the view base). */
public class ParkingLotResourceInfo extends AbstractBaseVo {
    /**
     * The values are strings, so comparing used against support must parse them first; compared as
     * text, "9" sorts after "10". Each field starts null.
     */
    private String supportParkingLotCount;
    private String supportPointCount;
    private String supportPositionCount;
    /**
     * Nothing here keeps a used count at or below its support count.
     */
    private String usedParkingLotCount;
    private String usedPointCount;
    private String usedPositionCount;

    public String getSupportParkingLotCount() {
        return supportParkingLotCount;
    }

    public void setSupportParkingLotCount(String supportParkingLotCount) {
        this.supportParkingLotCount = supportParkingLotCount;
    }

    public String getSupportPointCount() {
        return supportPointCount;
    }

    public void setSupportPointCount(String supportPointCount) {
        this.supportPointCount = supportPointCount;
    }

    public String getSupportPositionCount() {
        return supportPositionCount;
    }

    public void setSupportPositionCount(String supportPositionCount) {
        this.supportPositionCount = supportPositionCount;
    }

    public String getUsedParkingLotCount() {
        return usedParkingLotCount;
    }

    public void setUsedParkingLotCount(String usedParkingLotCount) {
        this.usedParkingLotCount = usedParkingLotCount;
    }

    public String getUsedPointCount() {
        return usedPointCount;
    }

    public void setUsedPointCount(String usedPointCount) {
        this.usedPointCount = usedPointCount;
    }

    public String getUsedPositionCount() {
        return usedPositionCount;
    }

    public void setUsedPositionCount(String usedPositionCount) {
        this.usedPositionCount = usedPositionCount;
    }
}
