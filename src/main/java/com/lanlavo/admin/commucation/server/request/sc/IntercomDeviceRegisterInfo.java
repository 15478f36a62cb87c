/*
 * Gson fills the three fields from the capitalised JSON keys named in the @SerializedName
 * annotations.
 */
package com.lanlavo.admin.commucation.server.request.sc;

import com.google.gson.annotations.SerializedName;

/**
 * The SIP address an intercom device registered at SC with (VTDevice.UploadAddr).
 */
public class IntercomDeviceRegisterInfo {

    /**
     * The key "SipID" fills this field, so renaming the Java field is harmless, but changing the
     * annotation text changes which key is read.
     */
    @SerializedName("SipID")
    private String sipId;

    @SerializedName("IP")
    private String ip;

    /**
     * Boxed, so a message without "Port" leaves it null.
     */
    @SerializedName("Port")
    private Integer port;

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
