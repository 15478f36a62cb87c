/*
 * Maps the two built-in roles to their numeric role ids, read through getCode.
 */
package com.lanlavo.admin.restapi.common.enums;

/**
 * The built-in role ids.
 */
public enum IncidentEnum {

    SUPER_ADMINISTARTOR(1),
    ADMINISTRATOR(2);

    private final int code;

    IncidentEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
