package com.lanlavo.common.constants;

/**
 * Error codes the platform records and shows for failed issues to devices.
 */
public enum PlatformErrorCode {
    NET_ERROR(1),
    DEVICE_OFFLINE(2),
    UNKNOWN_ERROR(3),
    NOT_SET_ROOM_VTO_DEVICE(4);

    private Integer code;

    PlatformErrorCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }
}
