package com.lanlavo.obms.passagerule.domain;

/**
 * An area a passage rule is bound to.
 */
public class AreaSimpleInfo {

    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
