/*
 * Flat view of an area for the area tree, with every field a string: code, name, parent code,
 * icon, remark, map id, parent map id, global status, child count and authority.
 * convertAreaTreeNode copies the area's own fields. The parent code, parent map id, child count
 * and authority are left for the caller to set.
 */
package com.lanlavo.obms.acp.vo;

import com.lanlavo.obms.acp.domain.Area;

/**
 * An area as a node of the area tree, with its child count, the user's authority (1 may manage) and its map.
 */
public class AreaTreeNode {

    private String areaCode;

    private String areaName;

    private String parentAreaCode;

    private String icon;

    private String remark;

    private String mapId;

    private String parentMapId;

    private String globalStatus;

    /**
     * The child count and authority are strings here, although Area holds authority as an Integer.
     */
    private String childNum;

    private String authority;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentAreaCode() {
        return parentAreaCode;
    }

    public void setParentAreaCode(String parentAreaCode) {
        this.parentAreaCode = parentAreaCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getParentMapId() {
        return parentMapId;
    }

    public void setParentMapId(String parentMapId) {
        this.parentMapId = parentMapId;
    }

    public String getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(String globalStatus) {
        this.globalStatus = globalStatus;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    /** Takes the area's own fields. */
    public void convertAreaTreeNode(Area area) {
        // Each call overwrites these six fields and leaves the other four untouched, so the node
        // can be filled before or after conversion.
        this.areaCode = area.getAreaCode();
        this.areaName = area.getAreaName();
        this.icon = area.getIcon();
        this.remark = area.getRemark();
        // The null check matters because String.valueOf on a null Long gives the text "null". For
        // example, mapId 12 becomes "12", and a null mapId stays null.
        this.mapId = area.getMapId() == null ? null : String.valueOf(area.getMapId());
        this.globalStatus = area.getGlobalStatus();
    }
}
