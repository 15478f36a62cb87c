package com.lanlavo.admin.restapi.common.util;

import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;

/**
 * Builds REST replies.
 */
public final class ResponseUtil {

    private ResponseUtil() {
    }

    public static ResponseInfo build(ReturnCode returnCode) {
        return build(returnCode, null);
    }

    public static ResponseInfo build(ReturnCode returnCode, Object data) {
        return new ResponseInfo(returnCode.getCode(), returnCode.name(), data);
    }
}
