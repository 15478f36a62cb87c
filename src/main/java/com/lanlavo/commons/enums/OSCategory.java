package com.lanlavo.commons.enums;

/**
 * Operating system the program runs on.
 */
public enum OSCategory {

    WINDOWS,

    LINUX;

    /**
     * The system this JVM runs on (anything that is not Windows counts as Linux).
     */
    public static OSCategory currentOS() {
        String name = System.getProperty("os.name", "");
        return name.toLowerCase().startsWith("windows") ? WINDOWS : LINUX;
    }
}
