package com.lanlavo.admin.commucation.server.request.base;

/**
 * Body of a generalJsonTransport request: a sequence id, the method the service runs and its params.
 */
public class GeneralJsonRequest<T> {

    private Integer id;

    private String method;

    private T params;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
