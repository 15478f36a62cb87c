package com.lanlavo.admin.message.bean;

/**
 * An alarm message to the users' alarm topics: method and info.
 */
public class AlarmMessageNotify {

    private String method;

    private Object info;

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
