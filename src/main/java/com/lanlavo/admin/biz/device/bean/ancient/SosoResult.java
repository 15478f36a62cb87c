package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * The SOSO probe's answer to a password reset or an auth import.
 */
public class SosoResult {

    private boolean result;

    private String error;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
