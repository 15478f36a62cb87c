/*
 * Plain mutable bean with no logic. It names a channel by deviceCode, unitType, unitSeq and
 * channelSeq, ties it to orgId, and uses sort for its position.
 */
package com.lanlavo.admin.biz.channel.bean;

/**
 * Where a channel sits in the organization tree, with its sort order (adm_collection_chn_org).
 */
public class ChannelOrgRelation {

    /**
     * Boxed like the other number fields, so an unset value is null rather than 0; unboxing it
     * without a check throws NullPointerException.
     */
    private Integer unitType;

    private Integer unitSeq;

    private Long sort;

    private Long orgId;

    private String deviceCode;

    private Integer channelSeq;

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

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }
}
