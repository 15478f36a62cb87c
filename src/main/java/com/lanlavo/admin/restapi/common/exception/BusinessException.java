package com.lanlavo.admin.restapi.common.exception;

import com.lanlavo.admin.restapi.common.constant.ReturnCode;

/**
 * A request of the REST API that cannot be served.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private ReturnCode returnCode;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(ReturnCode returnCode) {
        super(returnCode.getDesc());
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
