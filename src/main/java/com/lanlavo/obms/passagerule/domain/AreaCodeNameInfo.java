/*
 * Holds an area's code and name as a plain mutable bean with getters and setters.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * An area of a rule: code and name.
 */
public class AreaCodeNameInfo {

    private String areaCode;

    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Stores the value unchanged; nothing checks it for null or blank.
     */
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
