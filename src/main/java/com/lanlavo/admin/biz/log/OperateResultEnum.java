package com.lanlavo.admin.biz.log;

/**
 * The result of a logged operation.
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
