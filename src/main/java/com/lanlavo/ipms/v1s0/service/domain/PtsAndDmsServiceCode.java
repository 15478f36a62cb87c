package com.lanlavo.ipms.v1s0.service.domain;

/**
 * The PTS service code and the DMS service code of one server.
 */
public class PtsAndDmsServiceCode {

    private String ptsServiceCode;

    private String dmsServiceCode;

    public String getPtsServiceCode() {
        return ptsServiceCode;
    }

    public void setPtsServiceCode(String ptsServiceCode) {
        this.ptsServiceCode = ptsServiceCode;
    }

    public String getDmsServiceCode() {
        return dmsServiceCode;
    }

    public void setDmsServiceCode(String dmsServiceCode) {
        this.dmsServiceCode = dmsServiceCode;
    }
}
