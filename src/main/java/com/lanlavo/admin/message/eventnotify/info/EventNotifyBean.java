package com.lanlavo.admin.message.eventnotify.info;

/**
 * An event pushed to the clients: its id, method and info.
 */
public class EventNotifyBean<T> {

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
