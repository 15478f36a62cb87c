package com.lanlavo.admin.restapi.common.util;

import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;

/**
 * Builds v1.0 REST replies.
 */
public final class ResponseUtil {

    private ResponseUtil() {
    }

    public static ResponseInfo build() {
        return build(ReturnCode.Success);
    }

    public static ResponseInfo build(ReturnCode returnCode) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setCode(returnCode.getCode());
        responseInfo.setDesc(returnCode.getDesc());
        return responseInfo;
    }
}
