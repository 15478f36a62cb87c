package com.lanlavo.commons.exception;

/**
 * A request parameter that does not pass validation.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
