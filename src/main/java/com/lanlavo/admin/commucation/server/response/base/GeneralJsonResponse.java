package com.lanlavo.admin.commucation.server.response.base;

import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;

/**
 * Reply to a generalJsonTransport request: the request's id and method, whether it succeeded and its params.
 */
public class GeneralJsonResponse<T> extends GeneralJsonRequest<T> {

    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
