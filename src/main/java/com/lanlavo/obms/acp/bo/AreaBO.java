/*
 * Carries an area's code, parent code, names, icon, remark, role ids and map placement between
 * callers, with no logic beyond getters and setters. Every field starts null, and nothing is
 * checked or copied when it is set.
 */
package com.lanlavo.obms.acp.bo;

import java.util.List;

/**
 * An area as it is added, edited and announced to the clients (with its roles and the map it is on).
 */
public class AreaBO {

    private String areaCode;

    private String parentAreaCode;

    private String areaName;

    private String oldName;

    private String icon;

    private String remark;

    /**
     * The list is stored and returned as given, so a change made through either reference shows in
     * the other.
     */
    private List<String> roleIds;

    /**
     * Map ids are boxed Longs and stay null until set.
     */
    private Long mapId;

    private Long parentMapId;

    /**
     * GPS coordinates are kept as strings; any parsing or range check is left to the caller.
     */
    private String parentMapGpsX;

    private String parentMapGpsY;

    /**
     * Held as a plain string, with no fixed set of values in this class.
     */
    private String globalStatus;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getParentAreaCode() {
        return parentAreaCode;
    }

    public void setParentAreaCode(String parentAreaCode) {
        this.parentAreaCode = parentAreaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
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

    public List<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds) {
        this.roleIds = roleIds;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getParentMapId() {
        return parentMapId;
    }

    public void setParentMapId(Long parentMapId) {
        this.parentMapId = parentMapId;
    }

    public String getParentMapGpsX() {
        return parentMapGpsX;
    }

    public void setParentMapGpsX(String parentMapGpsX) {
        this.parentMapGpsX = parentMapGpsX;
    }

    public String getParentMapGpsY() {
        return parentMapGpsY;
    }

    public void setParentMapGpsY(String parentMapGpsY) {
        this.parentMapGpsY = parentMapGpsY;
    }

    public String getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(String globalStatus) {
        this.globalStatus = globalStatus;
    }
}
