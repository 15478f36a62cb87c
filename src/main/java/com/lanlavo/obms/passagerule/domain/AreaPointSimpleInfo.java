/*
 * Identifies a point within an area, together with its type, as a value object: equality and hash
 * code use all three fields, so instances can be de-duplicated in sets or used as map keys.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.Objects;

/**
 * A point of an area: the area, the point and its type (1 door, 2 lift).
 */
public class AreaPointSimpleInfo {

    private String areaCode;

    private String pointId;

    private String pointType;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    /**
     * Compares fields with the null-tolerant Objects.equals, so two instances with all fields null
     * are equal; the instanceof check also lets subclass instances compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AreaPointSimpleInfo)) {
            return false;
        }
        AreaPointSimpleInfo that = (AreaPointSimpleInfo) o;
        return Objects.equals(areaCode, that.areaCode) && Objects.equals(pointId, that.pointId)
            && Objects.equals(pointType, that.pointType);
    }

    /**
     * Built from the same three fields as equals; changing a field after the object has been put
     * in a hash set or map makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(areaCode, pointId, pointType);
    }
}
