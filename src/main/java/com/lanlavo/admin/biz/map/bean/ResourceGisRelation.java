package com.lanlavo.admin.biz.map.bean;

/**
 * Where a resource (device or channel) sits on the map.
 */
public class ResourceGisRelation {

    private String visibleDistance;

    private String resourceId;

    private String rangeType;

    private String gpsY;

    private String gpsX;

    public String getVisibleDistance() {
        return visibleDistance;
    }

    public void setVisibleDistance(String visibleDistance) {
        this.visibleDistance = visibleDistance;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getRangeType() {
        return rangeType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public String getGpsY() {
        return gpsY;
    }

    public void setGpsY(String gpsY) {
        this.gpsY = gpsY;
    }

    public String getGpsX() {
        return gpsX;
    }

    public void setGpsX(String gpsX) {
        this.gpsX = gpsX;
    }
}
