package com.lanlavo.admin.restapi.common.util;

import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;

/**
 * Builds REST replies: the v1.0 ones (admin ReturnCode, base ResponseInfo) and the v1.1 ones (commons ReturnCode,
 * commons ResponseInfo), each from its own return codes.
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

    public static com.lanlavo.commons.api.common.ResponseInfo build(com.lanlavo.commons.constants.ReturnCode returnCode) {
        return build(returnCode, null);
    }

    public static com.lanlavo.commons.api.common.ResponseInfo build(com.lanlavo.commons.constants.ReturnCode returnCode,
        Object data) {
        return new com.lanlavo.commons.api.common.ResponseInfo(returnCode.getCode(), returnCode.name(), data);
    }
}
