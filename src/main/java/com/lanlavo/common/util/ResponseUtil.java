/*
 * Builds ResponseInfo replies from either of two ReturnCode enums. The build overloads put the
 * enum constant's name in desc. The buildError overloads take desc from the caller, whatever the
 * code.
 */
package com.lanlavo.common.util;

import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;

/**
 * Builds the replies of the obms v1.1 REST calls.
 */
public final class ResponseUtil {

    private ResponseUtil() {
    }

    /**
     * For example, ReturnCode.Success gives a reply whose code is Success's code and whose desc is
     * the text "Success".
     */
    public static ResponseInfo build(ReturnCode returnCode) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setCode(returnCode.getCode());
        responseInfo.setDesc(returnCode.name());
        return responseInfo;
    }

    /**
     * Builds the code and desc through build(returnCode) first, then attaches the data.
     */
    public static ResponseInfo build(ReturnCode returnCode, Object data) {
        ResponseInfo responseInfo = build(returnCode);
        responseInfo.setData(data);
        return responseInfo;
    }

    /**
     * Same as the commons overload but for the parking part's own ReturnCode enum, which the
     * import doesn't cover, hence the full name.
     */
    public static ResponseInfo build(com.lanlavo.common.constants.ReturnCode returnCode) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setCode(returnCode.getCode());
        responseInfo.setDesc(returnCode.name());
        return responseInfo;
    }

    public static ResponseInfo build(com.lanlavo.common.constants.ReturnCode returnCode, Object data) {
        ResponseInfo responseInfo = build(returnCode);
        responseInfo.setData(data);
        return responseInfo;
    }

    /** a reply with the code and the description given (Success too) */
    public static ResponseInfo buildError(ReturnCode returnCode, String desc) {
        return new ResponseInfo(returnCode.getCode(), desc, null);
    }

    /** a reply with the code, the data and the description given */
    public static ResponseInfo buildError(ReturnCode returnCode, Object data, String desc) {
        return new ResponseInfo(returnCode.getCode(), desc, data);
    }

    /**
     * Shortcut for a successful reply; Success comes from the imported commons ReturnCode.
     */
    public static ResponseInfo build(Object data) {
        return build(ReturnCode.Success, data);
    }
}
