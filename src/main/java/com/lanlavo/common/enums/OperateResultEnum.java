package com.lanlavo.common.enums;

/**
 * The result of an operation as the operation log records it.
 */
public enum OperateResultEnum {

    SUCCESS(1),
    FAIL(0);

    private final int code;

    OperateResultEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
