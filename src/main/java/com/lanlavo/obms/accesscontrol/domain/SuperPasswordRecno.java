package com.lanlavo.obms.accesscontrol.domain;

/**
 * The record number a device gave a super password it stores, for a channel of it or for the whole device (channelId
 * null): a row of obms_super_password_recno.
 */
public class SuperPasswordRecno {

    private Long id;

    private String superPasswordId;

    private String deviceCode;

    private String channelId;

    private Integer recNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSuperPasswordId() {
        return superPasswordId;
    }

    public void setSuperPasswordId(String superPasswordId) {
        this.superPasswordId = superPasswordId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getRecNo() {
        return recNo;
    }

    public void setRecNo(Integer recNo) {
        this.recNo = recNo;
    }
}
