package com.lanlavo.admin.common.constants.server;

/**
 * Role of a server in the main/backup dispatch (the type column of the server row).
 */
public enum ServerType {

    /** a server that owns devices */
    MAIN("1"),

    /** a server that takes over a main server's devices while that one is offline */
    BACKUP("2");

    private final String code;

    ServerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
