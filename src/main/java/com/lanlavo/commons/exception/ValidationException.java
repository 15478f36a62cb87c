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

    /** a message key with the arguments of its text */
    public ValidationException(String message, Object... params) {
        super(message);
        this.params = params;
    }

    /** a message key with a code and the arguments of its text */
    public ValidationException(String message, int code, Object[] params) {
        super(message);
        this.code = code;
        this.params = params;
    }

    private Object[] params;

    private Integer code;

    /** the id of the form element that shows the message */
    private String errMsgContainerId;

    public Object[] getParams() {
        return params;
    }

    public Integer getCode() {
        return code;
    }

    public String getErrMsgContainerId() {
        return errMsgContainerId;
    }

    public void setErrMsgContainerId(String errMsgContainerId) {
        this.errMsgContainerId = errMsgContainerId;
    }
}
