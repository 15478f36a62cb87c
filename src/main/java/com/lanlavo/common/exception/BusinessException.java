package com.lanlavo.common.exception;

/**
 * A failure of a business rule, with its message for the log and the caller.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errMsg;

    public BusinessException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }

    public BusinessException(com.lanlavo.common.constants.ReturnCode returnCode) {
        this(returnCode.name());
    }

    public String getErrMsg() {
        return errMsg;
    }
}
