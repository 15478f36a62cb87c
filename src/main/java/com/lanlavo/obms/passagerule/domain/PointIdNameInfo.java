package com.lanlavo.obms.passagerule.domain;

/**
 * An access point of a rule: id and name.
 */
public class PointIdNameInfo {

    private String pointId;

    private String pointName;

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
}
