package com.lanlavo.admin.message.bean;

/**
 * A message the platform publishes: its id, its method (what happened) and the info that goes with it.
 */
public class GeneralProducerMessage {

    private String id;

    private String method;

    private Object info;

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

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
