package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * The SOSO probe's answer to a password-reset query.
 */
public class DeviceResetInfo {

    private String result;

    private String error;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
