/*
 * A generic JSON request envelope holding a method name, a params object of type T and a numeric
 * id, with no checks.
 */
package com.lanlavo.iams.commucation.server.request.base;

/**
 * A JSON request of a service: method, params and id.
 */
public class GeneralJsonRequest<T> {

    private String method;

    /**
     * The type parameter lets one envelope carry any parameter class; params stays null if absent.
     */
    private T params;

    private Long id;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
