package com.lanlavo.commons.exception;

/**
 * Input or a result did not pass a check.
 */
public class ValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
