/*
 * The builder creates this only when the person has fingerprints or the snapshot says the device
 * has some; otherwise the user carries null.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

/**
 * A person's fingerprints in a second-protocol authorization, and the device's answer.
 */
public class Authority2ndUserFingerPrint {

    /**
     * Only ADD or DELETE. DELETE when the person is deleted or now has a count of 0, for example
     * when the device had fingerprints and the person has none.
     */
    private int operate;

    /**
     * The person's fingerprint count, or 0 when that count is null.
     */
    private int fingerPrintNum;

    private boolean result;

    private String errorCode;

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getFingerPrintNum() {
        return fingerPrintNum;
    }

    public void setFingerPrintNum(int fingerPrintNum) {
        this.fingerPrintNum = fingerPrintNum;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
