package com.lanlavo.iams.constant.enums;

/**
 * Device types (the type code of the device table).
 */
public enum DeviceTypeEnum {

    IPC(2),

    IVSS(14);

    private final Integer code;

    DeviceTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
