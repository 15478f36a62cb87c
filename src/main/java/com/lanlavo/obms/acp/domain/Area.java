/*
 * Plain holder for an area row, plus values attached for display: its map id, global status, the
 * current user's authority and role infos. AreaTreeNode.convertAreaTreeNode copies its code, name,
 * icon, remark, map id and global status.
 */
package com.lanlavo.obms.acp.domain;

import com.lanlavo.obms.restapi.api.v1s1.personorganization.domain.RoleInfo;

import java.util.List;

/**
 * An area of access points.
 */
public class Area {

    private Long id;

    private String icon;

    private String remark;

    /**
     * The map id is a Long here but a String in AreaTreeNode, where a null id stays null rather
     * than becoming the text "null".
     */
    private Long mapId;

    private String globalStatus;

    /**
     * convertAreaTreeNode copies neither authority nor role infos, so they must be set on the node
     * separately.
     */
    private Integer authority;

    private List<RoleInfo> roleInfos;

    private String areaCode;

    private String areaName;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public String getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(String globalStatus) {
        this.globalStatus = globalStatus;
    }

    public Integer getAuthority() {
        return authority;
    }

    public void setAuthority(Integer authority) {
        this.authority = authority;
    }

    public List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public void setRoleInfos(List<RoleInfo> roleInfos) {
        this.roleInfos = roleInfos;
    }
}
