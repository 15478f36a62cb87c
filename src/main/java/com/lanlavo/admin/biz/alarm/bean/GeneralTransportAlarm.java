/*
 * Mirrors one JSON request: a numeric id, a method name and a map of parameters.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.Map;

/**
 * A JSON request carried by DMS generalJsonTransport.
 */
public class GeneralTransportAlarm {

    private Integer id;
    private String method;
    /**
     * The values are plain Objects, so readers must cast or convert each one to the type they
     * expect.
     */
    private Map<String, Object> params;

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

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
