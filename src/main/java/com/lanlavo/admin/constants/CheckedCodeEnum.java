package com.lanlavo.admin.constants;

/**
 * Tick state of a node in the role-configuration tree.
 */
public enum CheckedCodeEnum {

    UNCHECK("0"),
    CHECK_ALL("1"),
    CHECK_HALF("2");

    private final String checkedStr;

    CheckedCodeEnum(String checkedStr) {
        this.checkedStr = checkedStr;
    }

    public String getCheckedStr() {
        return checkedStr;
    }
}
