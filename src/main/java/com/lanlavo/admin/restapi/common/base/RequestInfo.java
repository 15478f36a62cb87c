package com.lanlavo.admin.restapi.common.base;

/**
 * Body of a v1.0 REST request: its data.
 */
public class RequestInfo<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RequestInfo[data=" + data + "]";
    }
}
