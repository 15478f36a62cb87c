/*
 * Holds one resource's map position as two coordinates, plus the resource's id and type, as a
 * plain bean.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.xo.area;

/**
 * A resource's place on a map (resource type 2: a channel).
 */
public class PointChannelGisXo {

    /**
     * The coordinates are boxed Doubles, so a coordinate that was not sent stays null rather than
     * becoming 0.0.
     */
    private Double gpsX;

    private Double gpsY;

    private String resourceId;

    /**
     * The type code is held as text, such as "2" for a channel.
     */
    private String resourceType;

    public Double getGpsX() {
        return gpsX;
    }

    public void setGpsX(Double gpsX) {
        this.gpsX = gpsX;
    }

    public Double getGpsY() {
        return gpsY;
    }

    public void setGpsY(Double gpsY) {
        this.gpsY = gpsY;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
