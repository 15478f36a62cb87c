package com.lanlavo.admin.commucation.server.response.base;

/**
 * Reply to a notice of a service.
 */
public class NotifyResponse {

    private String useless;

    public String getUseless() {
        return useless;
    }

    public void setUseless(String useless) {
        this.useless = useless;
    }
}
