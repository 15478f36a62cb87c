package com.lanlavo.admin.common.constants.server;

/**
 * Running status of a server (the status column of the server row and ServerRegister.status).
 */
public enum ServerStatus {

    /** not connected */
    OFFLINE("0"),

    /** online and serving its own devices (or its home server's, for an active backup) */
    ACTIVE("1"),

    /** online but not serving: a backup waiting, or a home server whose backup still serves */
    IDLE("2");

    private final String code;

    ServerStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean eq(String code) {
        return this.code.equals(code);
    }
}
