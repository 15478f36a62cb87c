package com.lanlavo.admin.util;

/**
 * Limits that differ by product and licence.
 */
public final class ProductDifferentiationUtils {

    private ProductDifferentiationUtils() {
    }

    /** The licensed number of users, apart from the system user (module.user-max-count). */
    public static int getUserMaxCount() {
        return ConfigReader.getInt("module.user-max-count", 0);
    }
}
