package com.lanlavo.admin.restapi.common.base;

/**
 * Body of a v1.0 REST reply: code (0 success), desc and data; a v1.1 reply with the same fields.
 */
public class ResponseInfo extends com.lanlavo.commons.api.common.ResponseInfo {

    @Override
    public String toString() {
        return "ResponseInfo[code=" + getCode() + ", desc=" + getDesc() + ", data=" + getData() + "]";
    }
}
