package com.lanlavo.commons.enums;

/**
 * The kinds of user by their highest role (roles 1 and 2 are the built-in administrator roles).
 */
public enum UserTypeEnum {

    SYSTEM_ADMINISTARTOR(0, "user.type.system"),
    SUPER_ADMINISTARTOR(1, "user.type.super.administrator"),
    ADMINISTRATOR(2, "user.type.administrator"),
    NORMAL_USER(3, "user.type.normal");

    private final int code;

    private final String i18nKey;

    UserTypeEnum(int code, String i18nKey) {
        this.code = code;
        this.i18nKey = i18nKey;
    }

    public int getCode() {
        return code;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }

    public String getI18nKey() {
        return i18nKey;
    }
}
