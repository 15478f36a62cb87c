package com.lanlavo.commons.constants;

/**
 * Constants shared by the parts.
 */
public final class Constants {

    /** The token the program's own parts pass when they call each other's REST paths. */
    public static final String AT_TOKEN = com.lanlavo.admin.common.AtToken.AT_TOKEN;

    /** Dictionary type of the car brands. */
    public static final String DICT_CAR_BRAND = "2016";

    /** Dictionary type of the car colours. */
    public static final String DICT_CAR_COLOR = "2001";

    /** Code of the root organisation. */
    public static final String ORG_ROOT_CODE = com.lanlavo.admin.common.Constants.ORG_ROOT_CODE;

    /** Name of the root organisation. */
    public static final String ORG_ROOT_NAME = com.lanlavo.admin.common.Constants.ORG_ROOT_NAME;

    private Constants() {
    }
}
