package com.lanlavo.commons.constants;

/**
 * Result codes the platform answers with.
 */
public enum ReturnCode {

    /** a face repository is issued to a device as a whole where only a channel of it can take one */
    FACE_ISSUE_TYPE_PARAMS_ERROR(7035),

    /** the operation failed */
    Failed(1001),

    /** no reply from the service asked */
    Communication_Error(1002),

    /** the service that must do the operation is not online */
    SERVICE_NOT_READY_ERROR(1003),

    /** the request was carried out */
    Success(1000),

    /** the user may not do this (only an administrator may) */
    User_No_Authorization(1007),

    /** an alarm type at a source is already in a plan (or being added) */
    ALARM_SOURCE_ADD_SAME_PALN(5001),

    /** an interval is already set for the alarm type */
    ALARM_TYPE_INTERVAL_ADD_SAME(5002),

    /** the service answered that it failed the work */
    Service_Work_Error(1004),

    /** the device is offline */
    DEVICE_OFFLINE(1005),

    /** the face feature search (search by picture) is not supported or was refused by the DMS */
    FACE_FEATURE_NOT_SUPPORT(7101),

    /** no online device (IVSS) can do the face feature search */
    NO_AVAILABLE_FACE_FEATURE_SERVICE(7102);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
