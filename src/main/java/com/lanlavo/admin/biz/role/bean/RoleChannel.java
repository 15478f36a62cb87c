/*
 * Carries one channel's identity, name, organisation and role-id text;
 * RoleChannelServiceImpl.addList reads such beans as input and also builds new ones as insert
 * rows.
 */
package com.lanlavo.admin.biz.role.bean;

/**
 * A channel with the roles it is granted to (role ids as ":1:2:").
 */
public class RoleChannel {

    /**
     * The device code together with unit type, unit seq and channel seq locates the channel;
     * addList copies these four and one role id into each row.
     */
    private String deviceCode;

    private Integer unitType;

    private Integer unitSeq;

    private Integer channelSeq;

    private String channelName;

    private String orgCode;

    /**
     * addList takes every digit run here as a role id, so ":1:2:" and "[1, 2]" both give 1 and 2;
     * on the rows it builds this holds a single id.
     */
    private String roleIds;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

}
