package com.lanlavo.admin.restapi.common.exception;

/**
 * A search by picture refused because the client already runs one.
 */
public class SearchExclusiveException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
