package com.lanlavo.admin.domain.protocol.response;

/**
 * A message the platform of a domain pushes: id, method ("vms." + the type) and info.
 */
public class GeneralMessageResponse<T> {

    private String id;

    private String method;

    private T info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
