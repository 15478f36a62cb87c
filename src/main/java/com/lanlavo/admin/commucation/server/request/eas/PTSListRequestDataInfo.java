/*
 * One entry of PTSListRequestData's ptsList, made up of eight boxed or String fields that stay
 * null until set.
 */
package com.lanlavo.admin.commucation.server.request.eas;

/**
 * One picture server (PTS) EAS is told about: its service row, where it listens and its picture port.
 */
public class PTSListRequestDataInfo {

    /**
     * A numeric row id, separate from the String serverId below.
     */
    private Long id;

    private String name;

    private String ip;

    /**
     * The listening port, distinct from picPort, which is the picture port. An entry can carry
     * both.
     */
    private Integer port;

    private String serverId;

    /**
     * The type and coding are held as plain text, and no value set is enforced here.
     */
    private String type;

    private String coding;

    private Integer picPort;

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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public Integer getPicPort() {
        return picPort;
    }

    public void setPicPort(Integer picPort) {
        this.picPort = picPort;
    }
}
