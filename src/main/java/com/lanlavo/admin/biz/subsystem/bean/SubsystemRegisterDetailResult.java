/*
 * Flat bean of one subsystem's register result at one IP, putting the subsystem's code and name
 * next to the IP and its result; getSubsystemRegisterFailedRecord returns a list of these.
 */
package com.lanlavo.admin.biz.subsystem.bean;

/**
 * A subsystem's register result at one IP, as shown to the clients.
 */
public class SubsystemRegisterDetailResult {

    private String subsystemCode;

    private String subsystemName;

    private String subsystemIp;

    /**
     * Result string for the address, which SubsystemRegisterResult holds as a TrueFalse code.
     */
    private String result;

    public String getSubsystemCode() {
        return subsystemCode;
    }

    public void setSubsystemCode(String subsystemCode) {
        this.subsystemCode = subsystemCode;
    }

    public String getSubsystemName() {
        return subsystemName;
    }

    public void setSubsystemName(String subsystemName) {
        this.subsystemName = subsystemName;
    }

    public String getSubsystemIp() {
        return subsystemIp;
    }

    public void setSubsystemIp(String subsystemIp) {
        this.subsystemIp = subsystemIp;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
