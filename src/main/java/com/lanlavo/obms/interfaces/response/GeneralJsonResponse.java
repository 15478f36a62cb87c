/*
 * Generic holder of a sub-server's JSON message, with params typed by the caller's T. Method,
 * result and error are all reference types, so each stays null when the message lacks it.
 */
package com.lanlavo.obms.interfaces.response;

/**
 * A JSON message of a sub-server: method, result, error and params.
 */
public class GeneralJsonResponse<T> {

    private String method;

    private Boolean result;

    /**
     * Untyped Object, so its shape depends on the sub-server and callers must inspect it
     * themselves.
     */
    private Object error;

    private T params;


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

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }


    @Override
    public String toString() {
        return "GeneralJsonResponse{method=" + method + ", result=" + result + ", error=" + error + ", params=" + params + "}";
    }

}
