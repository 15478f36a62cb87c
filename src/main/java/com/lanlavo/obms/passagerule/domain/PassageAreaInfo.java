/*
 * Holds an area by code and name, with the list of its points as point-channel pairs. A plain
 * holder with no logic; the list is stored as given.
 */
package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * An area a person's rules reach, with its points.
 */
public class PassageAreaInfo {

    private String areaCode;

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Stored as given, so null and an empty list stay distinct for callers.
     */
    private List<PointIdChannelIdSimpleInfo> controlPointIds;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public List<PointIdChannelIdSimpleInfo> getControlPointIds() {
        return controlPointIds;
    }

    public void setControlPointIds(List<PointIdChannelIdSimpleInfo> controlPointIds) {
        this.controlPointIds = controlPointIds;
    }
}
