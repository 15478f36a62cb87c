package com.lanlavo.admin.commucation.server.response.base;

/**
 * Reply to a generalJsonTransport request: the request's id and method, whether it succeeded and its params.
 */
public class GeneralJsonResponse<T> {

    private Integer id;

    private String method;

    private Boolean result;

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

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
