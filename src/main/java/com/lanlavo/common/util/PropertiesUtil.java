/*
 * Reads a parking setting from the Spring environment under lanlavo.ipms.<key>;
 * Environment.getProperty gives null when it is unset.
 */
package com.lanlavo.common.util;

import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Parking settings by key (lanlavo.ipms.<key> in application.yml).
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    public static String getPropertiesByKey(String key) {
        return SpringContextUtils.getContext().getEnvironment().getProperty("lanlavo.ipms." + key);
    }
}
