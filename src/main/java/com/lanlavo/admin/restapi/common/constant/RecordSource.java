package com.lanlavo.admin.restapi.common.constant;

/**
 * Where recordings are kept: all, on the device, on the storage server (SS).
 */
public enum RecordSource {

    All(1),
    Device(2),
    Server(3);

    private final int code;

    RecordSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static boolean isValid(int code) {
        for (RecordSource source : values()) {
            if (source.code == code) {
                return true;
            }
        }
        return false;
    }
}
