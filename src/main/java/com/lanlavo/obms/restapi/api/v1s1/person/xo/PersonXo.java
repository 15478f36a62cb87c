/*
 * Wraps the request's base info, which carries the source code; the base info is null until it is
 * set.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.xo;

/**
 * A person add or update request.
 */
public class PersonXo {

    private PersonBaseInfoXo baseInfo;

    public PersonBaseInfoXo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(PersonBaseInfoXo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
