/*
 * Carries an area's name and code as a mutable bean; both fields start null, and each setter
 * stores its value as given without any check.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * An area a passage rule is bound to.
 */
public class AreaSimpleInfo {

    private String areaName;

    private String areaCode;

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
}
