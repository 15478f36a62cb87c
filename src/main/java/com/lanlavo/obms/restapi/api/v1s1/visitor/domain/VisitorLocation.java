package com.lanlavo.obms.restapi.api.v1s1.visitor.domain;

/**
 * A channel where visits start or end by themselves (obms_visitor_location): its channel id and VisitLocationType.
 */
public class VisitorLocation {

    private String locationId;

    private Integer type;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
