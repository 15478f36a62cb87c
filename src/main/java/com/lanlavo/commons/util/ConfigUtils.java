package com.lanlavo.commons.util;

/**
 * Configuration values made of parts.
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** The parts joined by commas; a null first part is left out, null inner/outer parts are empty. */
    public static String conbineConfigParam(String first, String inner, String outer) {
        String value = (null == inner ? "" : inner) + "," + (null == outer ? "" : outer);
        return null == first ? value : first + "," + value;
    }
}
