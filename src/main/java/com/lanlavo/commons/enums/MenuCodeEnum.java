package com.lanlavo.commons.enums;

/**
 * Menus whose right a REST interface needs (@AuthCheck).
 */
public enum MenuCodeEnum {

    /** any logged-in user */
    PUBLIC("public");

    private final String code;

    MenuCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
