package com.lanlavo.admin.biz.grouptalk.bean;

/**
 * Configuration the DA-POC (push-to-talk) service answers with: the port its service listens on.
 */
public class DAPocConfigResponse {

    private Integer serverPort;

    public Integer getServerPort() {
        return serverPort;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort;
    }
}
