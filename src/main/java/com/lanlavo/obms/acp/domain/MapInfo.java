/*
 * Plain holder for a map layer: its id, its parent map id, its name, and its x and y position on
 * the parent, all kept as strings. MapInfoDao.findById fills it.
 */
package com.lanlavo.obms.acp.domain;

/**
 * A map layer (pId: the map it lies on) and its place on that map.
 */
public class MapInfo {

    private String id;

    private String pId;

    private String name;

    private String gpsX;

    private String gpsY;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors are named getpId and setpId after the field pId; renaming them changes the
     * bean property name that mappers and serializers see.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
