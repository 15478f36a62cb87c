/*
 * Plain holder for an access point: id, name, area code and type; its map position, state and
 * boundary flag; and lists of rule ids, channels and related objects. The channels record the
 * device channel each point is made from. The related objects describe the door, lift, intercom or
 * video channel linked to a channel, with reader details.
 */
package com.lanlavo.obms.acp.domain;

import com.lanlavo.obms.acp.bo.RelateObject;

import java.util.List;

/**
 * An access point (a door or lift point made from a device channel), a row of obms_point.
 */
public class Point {

    private Long mapId;

    /**
     * Coordinates are strings, which matches MapInfo and ResourceGisDao; both also pass positions
     * as strings.
     */
    private String gpsX;

    private String gpsY;

    private String state;

    /**
     * The boundary marker is a boxed Integer, so it can be null when not loaded; this class does
     * not check its values.
     */
    private Integer boundary;

    private List<String> ruleIds;

    private String areaName;

    private List<RelateObject> relateObjects;

    /**
     * This id is the key that PointChannel.pointId refers to.
     */
    private Long id;
    private String name;
    private String areaCode;
    /**
     * The type is a boxed Integer and this class does no range check on it.
     */
    private Integer type;
    private List<PointChannel> channels;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<PointChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<PointChannel> channels) {
        this.channels = channels;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public String getGpsX() {
        return gpsX;
    }

    public void setGpsX(String gpsX) {
        this.gpsX = gpsX;
    }

    public String getGpsY() {
        return gpsY;
    }

    public void setGpsY(String gpsY) {
        this.gpsY = gpsY;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getBoundary() {
        return boundary;
    }

    public void setBoundary(Integer boundary) {
        this.boundary = boundary;
    }

    public List<String> getRuleIds() {
        return ruleIds;
    }

    public void setRuleIds(List<String> ruleIds) {
        this.ruleIds = ruleIds;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<RelateObject> getRelateObjects() {
        return relateObjects;
    }

    public void setRelateObjects(List<RelateObject> relateObjects) {
        this.relateObjects = relateObjects;
    }
}
