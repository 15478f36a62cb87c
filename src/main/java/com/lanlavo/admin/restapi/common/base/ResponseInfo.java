package com.lanlavo.admin.restapi.common.base;

/**
 * Body of a v1.0 REST reply: code (0 success), desc and data.
 */
public class ResponseInfo {

    private int code;

    private String desc;

    private Object data;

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

    @Override
    public String toString() {
        return "ResponseInfo[code=" + code + ", desc=" + desc + ", data=" + data + "]";
    }
}
