/*
 * Envelope of every reply read by AbstractDomainService.request; Gson fills it, and data is parsed
 * as the type passed there.
 */
package com.lanlavo.admin.domain.protocol.response.deal;

/**
 * Reply of the platform of a domain: code (0 success), desc and data.
 */
public class DhDomainResponseInfo<T> {

    private int code;

    private String desc;

    private T data;

    /**
     * Any non-zero code is a failure, so a reply without a code (0 by default) counts as success.
     */
    public boolean isError() {
        return 0 != code;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
