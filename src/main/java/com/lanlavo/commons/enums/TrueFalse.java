package com.lanlavo.commons.enums;

/**
 * Yes/no as the tables and messages keep it: 1/0, as a number or a string.
 */
public enum TrueFalse {

    TRUE(1),

    FALSE(0);

    private final int intCode;

    TrueFalse(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }

    public String getStrCode() {
        return String.valueOf(intCode);
    }
}
