/*
 * Plain mutable holder of one cascaded-domain row, filled and read through its getters and
 * setters. Every field is a boxed type or a String, so an unset column stays null instead of
 * defaulting to zero. DomainMapper returns it from findById and getListByServerCode, and its
 * update methods change the status, offlineReason and serverCode columns.
 */
package com.lanlavo.admin.biz.domain.bean;

/**
 * A cascaded domain (a row of adm_domain): the lower platform's address and login, its kind, its node, its status and the server that holds it.
 */
public class Domain {

    /**
     * The key that DomainMapper.findById and both update methods select by.
     */
    private Long id;

    private String name;

    private String ip;

    private Integer port;

    private String username;

    /**
     * Held and returned exactly as set; this class does not transform it.
     */
    private String password;

    private Integer type;

    private String orgCode;

    /**
     * Written by DomainMapper.updateStatus together with offlineReason, and by
     * updateServerCodeAndStatus together with serverCode.
     */
    private Integer status;

    /**
     * Boxed so it can be null; updateStatus takes it as a nullable Integer while its status
     * argument is a primitive int.
     */
    private Integer offlineReason;

    /**
     * The holding server's code, which getListByServerCode selects domains by.
     */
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOfflineReason() {
        return offlineReason;
    }

    public void setOfflineReason(Integer offlineReason) {
        this.offlineReason = offlineReason;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
