package com.lanlavo.commons.enums;

/**
 * Menus of the client that rights are given on.
 */
public enum MenuCodeEnum {

    /** any logged-in user */
    PUBLIC("public"),

    EVENT_CONFIG("event_config"),

    COMBINATION_EVENT("combination_event"),

    HISTORY_EVENT("history_event");

    private final String code;

    MenuCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
