/*
 * Plain bean of one server row. ServerServiceImpl builds the web address from ip and treats a
 * status equal to the OFFLINE code as offline, and code is the key for lookups, dispatch rows and
 * the server log.
 */
package com.lanlavo.admin.biz.server.bean;

/**
 * A server of the platform (a row of adm_server): this one, other CMS nodes, backups.
 */
public class Server {

    /**
     * Database id; updateServer picks the row to write by it.
     */
    private Long id;

    /**
     * Key used by getServerByCode and as the server code of log entries and dispatch rows.
     */
    private String code;

    private String name;

    /**
     * Host part of the http address that getServerAddressByServerCode returns; the port is not
     * stored in this bean.
     */
    private String ip;

    /** ServerType code */
    private String type;

    /** ServerStatus code */
    private String status;

    /** 1 enabled, 0 closed */
    private Integer stat;

    /** ServerOfflineReasonEnum code, null when none */
    private Integer reason;

    private String ownerCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }
}
