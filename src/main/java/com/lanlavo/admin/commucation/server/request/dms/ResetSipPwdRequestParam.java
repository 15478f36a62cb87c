/*
 * Pairs a device code with the SIP password to set on it.
 */
package com.lanlavo.admin.commucation.server.request.dms;

/**
 * Request to a video intercom device to set its SIP password again.
 */
public class ResetSipPwdRequestParam {

    private String deviceCode;

    private String sipPwd;

    /**
     * This is the only constructor, so both values must be given when the object is built; neither
     * is checked for null.
     */
    public ResetSipPwdRequestParam(String deviceCode, String sipPwd) {
        this.deviceCode = deviceCode;
        this.sipPwd = sipPwd;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getSipPwd() {
        return sipPwd;
    }

    public void setSipPwd(String sipPwd) {
        this.sipPwd = sipPwd;
    }
}
