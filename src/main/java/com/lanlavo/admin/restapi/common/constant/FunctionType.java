package com.lanlavo.admin.restapi.common.constant;

/**
 * Functions a user may have the right for on a channel or device.
 */
public enum FunctionType {

    /** recordings: search and playback */
    record(2);

    private final int code;

    FunctionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
