/*
 * Ties a card reader to the access point it serves and the direction it faces, all as strings;
 * PassageRuleMapper.getPointReaderInfo returns one for a device's door channel.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A card reader of an access point.
 */
public class PointReaderInfo {

    /**
     * A string code, 0 for in and 1 for out.
     */
    private String direction;

    private String pointId;

    private String readerId;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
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
