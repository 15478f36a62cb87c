/*
 * Generic reply shape that InterfacesUtils fills by parsing a service's generalJsonTransport
 * answer with Gson; T fixes the type of params.
 */
package com.lanlavo.iams.interfaces.reponse;

/**
 * A JSON reply of a service: result, error and params.
 */
public class GeneralJsonResponse<T> {

    /**
     * A Boolean rather than boolean, so it stays null when the reply has no result field.
     */
    private Boolean result;

    private String error;

    private T params;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
