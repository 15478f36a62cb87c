package com.lanlavo.commons.constants;

/**
 * Constants shared by the parts.
 */
public final class Constants {

    /** Dictionary type of the car brands. */
    public static final String DICT_CAR_BRAND = "2016";

    /** Dictionary type of the car colours. */
    public static final String DICT_CAR_COLOR = "2001";

    private Constants() {
    }
}
