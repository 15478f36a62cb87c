package com.lanlavo.obms.passagerule.domain;

/**
 * A card reader of an access point of a device, with its direction (0 in, 1 out).
 */
public class PointReader {

    private String pointId;

    private String pointName;

    private String readerId;

    private String direction;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
