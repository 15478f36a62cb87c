/*
 * Carries one vehicle plate number together with the id of the person it belongs to, as a plain
 * bean filled and read through its setters and getters.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.vo;

/**
 * A vehicle of a person.
 */
public class CarVo {

    private String personId;

    private String plateNo;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
