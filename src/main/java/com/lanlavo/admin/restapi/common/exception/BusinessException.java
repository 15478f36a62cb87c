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

    private String code;

    private String[] params;

    public BusinessException(ReturnCode returnCode) {
        super(returnCode.getDesc());
        this.returnCode = returnCode;
        this.code = returnCode.getCodeStr();
    }

    /** A failure with its code and the values its message names. */
    public BusinessException(String code, String... params) {
        super(code);
        this.code = code;
        this.params = params;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getCode() {
        return code;
    }

    public String[] getParams() {
        return params;
    }
}
