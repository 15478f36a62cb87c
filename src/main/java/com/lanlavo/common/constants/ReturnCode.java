package com.lanlavo.common.constants;

/**
 * Result codes of the parking (ipms) services.
 */
public enum ReturnCode {

    SUCCESS(0),

    /** a vehicle task of an operation the task filter does not know */
    ERROE_TASK_OPERATE_TYPE(8001),

    /** the vehicle tasks of an earlier change are still being issued */
    VEHICLE_TASK_BUSY(8002);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
