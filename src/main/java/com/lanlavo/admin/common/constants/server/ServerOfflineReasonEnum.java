package com.lanlavo.admin.common.constants.server;

/**
 * Why a server is refused or kept offline (the reason column of the server row).
 */
public enum ServerOfflineReasonEnum {

    /** product name or version differs from this platform's */
    VERSION_MISMATCH(1);

    private final int code;

    ServerOfflineReasonEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
