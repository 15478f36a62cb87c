package com.lanlavo.commons.constants;

/**
 * Error codes of the management operations, with a short description.
 */
public enum ErrorCode {

    ERROR_DELETE(10003, "delete failed"),
    TIMETEMPLATE_ERROR_NOEXSI(13001, "time template does not exist");

    private final int code;

    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
