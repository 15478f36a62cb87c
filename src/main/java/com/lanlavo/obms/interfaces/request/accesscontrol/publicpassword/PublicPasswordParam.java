/*
 * Plain mutable bean with no checks. The primitive status and result default to 0 and false, so an
 * answer that was never filled in reads as a failed result, while password, recNo and errorCode
 * stay null until set.
 */
package com.lanlavo.obms.interfaces.request.accesscontrol.publicpassword;

/**
 * A person's unlocking password sent to a device, and the device's answer (result, record number, error code).
 */
public class PublicPasswordParam {

    private String password;

    private int status;

    /**
     * Boxed, so it stays null when never set, whereas the primitive status defaults to 0.
     */
    private Integer recNo;

    private boolean result;

    private String errorCode;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getRecNo() {
        return recNo;
    }

    public void setRecNo(Integer recNo) {
        this.recNo = recNo;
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
