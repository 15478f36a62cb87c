package com.lanlavo.admin.util;

/**
 * Names of the tables that may be kept in the external (independent) database; without one they are the local tables.
 */
public final class ExternalDatabaseUtil {

    private ExternalDatabaseUtil() {
    }

    public static String getTableName(String tableName) {
        return tableName;
    }
}
