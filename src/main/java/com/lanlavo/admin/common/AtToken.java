package com.lanlavo.admin.common;

/**
 * The token the program's own parts pass when they call each other's REST paths.
 */
public final class AtToken {

    public static final String AT_TOKEN = "lanlavo-internal-at-token";

    private AtToken() {
    }
}
