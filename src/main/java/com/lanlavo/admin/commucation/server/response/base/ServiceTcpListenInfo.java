package com.lanlavo.admin.commucation.server.response.base;

/**
 * One service of the server list: its id and where it listens ("ip:port|ip:port|:0|:0", four entries).
 */
public class ServiceTcpListenInfo {

    private String id;

    private String tcpListenInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTcpListenInfo() {
        return tcpListenInfo;
    }

    public void setTcpListenInfo(String tcpListenInfo) {
        this.tcpListenInfo = tcpListenInfo;
    }
}
