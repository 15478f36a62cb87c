package com.lanlavo.commons.bean;

/**
 * What a short-connection HTTP(S) call sends: the URL, the method (GET when none) and the body.
 */
public class CustomizedParamBean {

    private String url;

    private String method;

    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
