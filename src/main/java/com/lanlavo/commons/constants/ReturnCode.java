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

    /** a parameter is missing or wrong */
    Param_Error(1010),

    /** the caller's role does not allow the operation */
    No_Permission(1011),

    /** the token is not valid */
    AUTH_FAIL(1012),

    /** the login name is taken */
    USER_LOGINNAME_EXIST(2001),

    /** the user does not exist */
    User_Not_Exist(2002),

    /** the user is online */
    USER_ONLINE(2003),

    /** no more super administrators allowed */
    User_SUPERADMIN_COUNT(2004),

    /** too many roles on one user */
    USER_ROLE_MAX_NUM(2005),

    /** the user licence quota is used up (by product) */
    USER_MAX_NUM_PRO(2006),

    USER_MAX_NUM_EXPRESS(2007),

    USER_MAX_NUM_7016S2(2008),

    USER_MAX_NUM_4004S2(2009),

    /** the tree found is too large to answer */
    TREE_NODE_SIZE_EXCEEDED(2010),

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
