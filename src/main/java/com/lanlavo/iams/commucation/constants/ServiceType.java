package com.lanlavo.iams.commucation.constants;

/**
 * Kinds of services the intelligent analysis part talks to, with the number the communication server uses.
 */
public enum ServiceType {

    /** device management server */
    DMS(com.lanlavo.admin.commucation.constants.ServiceType.DMS.getType());

    private final int type;

    ServiceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
