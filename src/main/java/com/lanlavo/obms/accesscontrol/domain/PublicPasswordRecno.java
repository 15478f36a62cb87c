/*
 * Records which record number a device assigned to a person's password of a given type, by person
 * id and device code. The no-argument constructor leaves every field unset, with type at 0. The
 * four-argument one sets all fields at once.
 */
package com.lanlavo.obms.accesscontrol.domain;

/**
 * The record number a device gave a person's password, per type (3: unlocking password); a row of obms_public_password_recno.
 */
public class PublicPasswordRecno {

    private String personId;

    private String deviceCode;

    private Integer recNo;

    /**
     * A primitive int, so an unset type reads as 0, while an unset recNo reads as null.
     */
    private int type;

    public PublicPasswordRecno() {
    }

    public PublicPasswordRecno(String personId, String deviceCode, Integer recNo, int type) {
        this.personId = personId;
        this.deviceCode = deviceCode;
        this.recNo = recNo;
        this.type = type;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getRecNo() {
        return recNo;
    }

    public void setRecNo(Integer recNo) {
        this.recNo = recNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
