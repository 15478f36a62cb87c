package com.lanlavo.obms.passagerule.domain;

/**
 * A card reader of an access point of a device, with its direction (0 in, 1 out).
 */
public class PointReader extends PointReaderInfo {

    private String pointName;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
