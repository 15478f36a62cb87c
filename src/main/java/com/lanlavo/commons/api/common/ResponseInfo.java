/*
 * A mutable reply holder. The empty constructor and setters let it be filled field by field, and
 * the three-argument constructor sets all fields at once.
 */
package com.lanlavo.commons.api.common;

/**
 * The JSON reply of the REST API: code (ReturnCode), description and data.
 */
public class ResponseInfo {

    /**
     * Stays 0 when only the empty constructor is used, since an int field defaults to 0.
     */
    private int code;
    private String desc;
    private Object data;

    public ResponseInfo() {
    }

    public ResponseInfo(int code, String desc, Object data) {
        this.code = code;
        this.desc = desc;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
