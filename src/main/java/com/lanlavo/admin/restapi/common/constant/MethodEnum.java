package com.lanlavo.admin.restapi.common.constant;

/**
 * The methods of the obms vtalk paths (call-centre devices and users) that the admin part calls.
 */
public enum MethodEnum {

    EXPRESS_DELETE_DEVICE("checkDeleteDevice"),

    EXPRESS_DELETE_USER("deleteUser"),

    EXPRESS_ADD_DEV_TO_DEVICEGROUP("addDevToDeviceGroup"),

    EXPRESS_UPDATE_DEV_TO_DEVICEGROUP("updateDevToDeviceGroup"),

    EXPRESS_DELETE_DEV_FROM_GROUP("deleteDevFromGroup"),

    EXPRESS_BATCH_DELETE_DEV_FROM_GROUP("batchDeleteDevFromGroup"),

    EXPRESS_ADD_USER_TO_MANAGERGROUP("addUserToManagerGroup"),

    DELETE_USER_FROM_MANAGERGROUP("deleteUserFromManagerGroup");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
