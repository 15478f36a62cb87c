/*
 * Carries an ErrorCode out of a failed management call; the exception message is the code's
 * description, so getMessage and getErrorCode().getDesc() agree.
 */
package com.lanlavo.admin.common.exception;

import com.lanlavo.commons.constants.ErrorCode;

/**
 * A management operation failed with an error code.
 */
public class ManagerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public ManagerException(ErrorCode errorCode) {
        super(errorCode.getDesc());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
