package com.lanlavo.admin.commucation.server.base;

import java.io.Serializable;

/**
 * One address a service listens on: ip and port.
 */
public class IpAddressPort implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;

    private Integer port;

    public IpAddressPort() {
    }

    public IpAddressPort(String ip, Integer port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /** "ip:port", as the service rows keep their addresses */
    public String ipPort2Str() {
        return ip + ":" + port;
    }

    @Override
    public String toString() {
        return ipPort2Str();
    }
}
