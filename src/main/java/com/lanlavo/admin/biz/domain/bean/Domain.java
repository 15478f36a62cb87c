package com.lanlavo.admin.biz.domain.bean;

/**
 * A cascaded domain: the platform of another site reached from a server of this one (adm_domain).
 */
public class Domain {

    private Long id;

    private String name;

    private String ip;

    private Integer port;

    /** the server of this platform the domain is reached from */
    private String serverCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
