package com.lanlavo.commons.exception;

import com.lanlavo.commons.constants.ReturnCode;

/**
 * A request that cannot be served, with the result code to answer with.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BusinessException(ReturnCode returnCode) {
        super(returnCode.name() + "(" + returnCode.getCode() + ")");
        this.returnCode = returnCode;
    }

    private ReturnCode returnCode;

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public BusinessException() {
        this(ReturnCode.Failed);
    }

    /** A failure (Failed) with its message. */
    public BusinessException(String message) {
        super(message);
        this.returnCode = ReturnCode.Failed;
    }

    /** A failure with its code (ReturnCode number), message, description and the values the description names. */
    public BusinessException(String code, String message, String desc, String[] params) {
        super(message);
        this.returnCode = ReturnCode.getReturnCode(Integer.parseInt(code));
    }

    /** A failure with its code (ReturnCode number), message and the value its description names. */
    public BusinessException(String code, String message, String desc) {
        this(code, message, desc, new String[] {desc});
    }

    public BusinessException(ReturnCode returnCode, String message) {
        super(returnCode.name() + "(" + returnCode.getCode() + ")" + (message == null ? "" : ": " + message));
        this.returnCode = returnCode;
    }
}
