/*
 * Holds two text attributes of a parking space, its capability and its detector type, with no
 * checks on their values.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

/** A parking space of the parking configuration. */
public class ParkingSpace {
    private String capability;
    private String detectorType;

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }
}
