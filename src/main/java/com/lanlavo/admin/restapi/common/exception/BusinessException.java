package com.lanlavo.admin.restapi.common.exception;

/**
 * A request of the REST API that cannot be served.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        super(message);
    }
}
