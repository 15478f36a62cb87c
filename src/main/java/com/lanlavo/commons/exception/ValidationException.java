package com.lanlavo.commons.exception;

import com.lanlavo.commons.constants.ErrorCode;

/**
 * Input or a result did not pass a check.
 */
public class ValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(ErrorCode errorCode) {
        super(errorCode.getDesc());
    }
}
