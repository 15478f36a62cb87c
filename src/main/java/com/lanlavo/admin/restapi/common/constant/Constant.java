package com.lanlavo.admin.restapi.common.constant;

/**
 * Limits of the REST interfaces.
 */
public final class Constant {

    /** the most devices a search by picture takes */
    public static final Integer IVSS_OVER_LIMIT = 16;

    private Constant() {
    }
}
