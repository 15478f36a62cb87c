package com.lanlavo.admin.restapi.common.util;

import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the v1.1 replies.
 */
public final class ResponseUtil {

    private ResponseUtil() {
    }

    public static ResponseInfo build(ReturnCode returnCode) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setCode(returnCode.getCode());
        responseInfo.setDesc(returnCode.name());
        return responseInfo;
    }

    public static ResponseInfo build() {
        return build(ReturnCode.Success);
    }

    public static ResponseInfo build(Object data) {
        ResponseInfo responseInfo = build(ReturnCode.Success);
        responseInfo.setData(data);
        return responseInfo;
    }

    public static ResponseInfo buildError(ReturnCode returnCode, String... params) {
        ResponseInfo responseInfo = build(returnCode);
        if (params != null && params.length > 0) {
            responseInfo.setDesc(returnCode.name() + ":" + String.join(",", params));
        }
        return responseInfo;
    }

    public static ResponseInfo buildList(List<?> list) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("results", list);
        return build(data);
    }
}
