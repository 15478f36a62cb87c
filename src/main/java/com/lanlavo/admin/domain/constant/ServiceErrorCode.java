package com.lanlavo.admin.domain.constant;

/**
 * Results of the work on a domain.
 */
public final class ServiceErrorCode {

    public static final int SUCCESS = 0;

    public static final int FAIL = 1;

    private ServiceErrorCode() {
    }
}
