/*
 * A POS receipt reported by the DMS, with the device, unit, POS id, receipt content and time.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * A POS receipt the DMS reports.
 */
public class PosReceiptRequestParam {

    private String deviceCode;

    /**
     * Every field is a string, including the unit number and time. Parsing and range checks are
     * left to whoever reads them.
     */
    private String unitSeq;

    private String posId;

    private String posInfo;

    /**
     * No time format is enforced here.
     */
    private String posTime;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(String unitSeq) {
        this.unitSeq = unitSeq;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosInfo() {
        return posInfo;
    }

    public void setPosInfo(String posInfo) {
        this.posInfo = posInfo;
    }

    public String getPosTime() {
        return posTime;
    }

    public void setPosTime(String posTime) {
        this.posTime = posTime;
    }
}
