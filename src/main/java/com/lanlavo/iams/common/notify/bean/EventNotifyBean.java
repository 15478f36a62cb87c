/*
 * Pairs a method name with a typed payload for an event sent to clients; build fills both in one
 * step.
 */
package com.lanlavo.iams.common.notify.bean;

/**
 * An event pushed to the clients: its method and info.
 */
public class EventNotifyBean<T> {

    private String method;

    private T info;

    /**
     * Stores both arguments as given; either one may be null.
     */
    public static <T> EventNotifyBean<T> build(String method, T info) {
        EventNotifyBean<T> event = new EventNotifyBean<>();
        event.setMethod(method);
        event.setInfo(info);
        return event;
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
