/*
 * Holds one interlock group's points, each with an id and a name.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * One interlock group: its points.
 */
public class InterDoorLockGroupDetail {

    private List<PointIdNameInfo> points;

    public List<PointIdNameInfo> getPoints() {
        return points;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setPoints(List<PointIdNameInfo> points) {
        this.points = points;
    }
}
