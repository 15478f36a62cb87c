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

    /** A v1.1 success reply with the data. */
    public static ResponseInfo build(Object data) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setCode(com.lanlavo.commons.constants.ReturnCode.Success.getCode());
        responseInfo.setDesc(com.lanlavo.commons.constants.ReturnCode.Success.name());
        responseInfo.setData(data);
        return responseInfo;
    }

    /** A v1.1 error reply whose description carries the parameters. */
    public static com.lanlavo.commons.api.common.ResponseInfo buildError(com.lanlavo.commons.constants.ReturnCode returnCode,
        String... params) {
        com.lanlavo.commons.api.common.ResponseInfo responseInfo = build(returnCode);
        if (params != null && params.length > 0) {
            responseInfo.setDesc(returnCode.name() + ":" + String.join(",", params));
        }
        return responseInfo;
    }

    /** A v1.1 success reply with the list under "results". */
    public static com.lanlavo.commons.api.common.ResponseInfo buildList(java.util.List<?> list) {
        java.util.Map<String, Object> data = new java.util.HashMap<>(2);
        data.put("results", list);
        return build(data);
    }
}
