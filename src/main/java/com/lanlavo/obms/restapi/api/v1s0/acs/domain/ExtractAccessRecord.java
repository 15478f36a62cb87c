package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * What an access log and an access alarm extracted from a device share: the device, record number, door and user.
 */
public abstract class ExtractAccessRecord {

    private String deviceCode;

    /** the device's number of the record */
    private Long recNo;

    /** the door (channel number) */
    private Integer door;

    /** the person's id (person code), empty for a stranger */
    private String userId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getRecNo() {
        return recNo;
    }

    public void setRecNo(Long recNo) {
        this.recNo = recNo;
    }

    public Integer getDoor() {
        return door;
    }

    public void setDoor(Integer door) {
        this.door = door;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
