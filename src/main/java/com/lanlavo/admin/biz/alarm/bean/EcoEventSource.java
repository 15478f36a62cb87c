/*
 * Holds an event type's system code and name.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An event type of an ECO bridge.
 */
public class EcoEventSource {

    /**
     * Kept as a String and never checked.
     */
    private String sysCode;
    private String name;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
