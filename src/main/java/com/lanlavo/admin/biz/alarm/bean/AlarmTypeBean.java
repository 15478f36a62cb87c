/*
 * Holds one dictionary alarm type: its codes, its name, its source types and an isInOther flag,
 * all as Strings.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm type of the dictionary.
 */
public class AlarmTypeBean {

    private String sourceTypes;

    /**
     * A String, not a boolean, so readers compare its text rather than test it.
     */
    private String isInOther;

    /**
     * The plural names mean one String can hold several values, which readers must split
     * themselves.
     */
    private String typeCodes;
    private String typeName;

    public String getTypeCodes() {
        return typeCodes;
    }

    public void setTypeCodes(String typeCodes) {
        this.typeCodes = typeCodes;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSourceTypes() {
        return sourceTypes;
    }

    public void setSourceTypes(String sourceTypes) {
        this.sourceTypes = sourceTypes;
    }

    public String getIsInOther() {
        return isInOther;
    }

    public void setIsInOther(String isInOther) {
        this.isInOther = isInOther;
    }
}
