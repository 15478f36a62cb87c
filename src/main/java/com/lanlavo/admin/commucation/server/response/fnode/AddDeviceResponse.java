package com.lanlavo.admin.commucation.server.response.fnode;

/**
 * XML reply of a service to addDvr: the session under which it keeps the device (-1 when refused).
 */
public class AddDeviceResponse {

    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
