package com.lanlavo.iams.constant.consts;

/**
 * Constants of the intelligent analysis part.
 */
public class Constants {

    /** config row: face feature search on the platform (1 = on) */
    public static final int CONFIG_TYPE_FACE_FEATURE = 47;
}
