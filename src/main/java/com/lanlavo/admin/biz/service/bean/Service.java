/*
 * Bean of one service row plus convertIpAddress, which turns the stored address columns into
 * IpAddressPort values. ServiceServiceImpl uses instances both as rows and as query filters.
 */
package com.lanlavo.admin.biz.service.bean;

import com.lanlavo.admin.commucation.server.base.IpAddressPort;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A sub-server (DMS, MTS, PTS ...) registered for a server (a row of adm_service).
 */
public class Service {

    private Long id;

    /** service id the communication server gave it */
    private String code;

    private String name;

    private String path;

    /** ServiceType category */
    private String type;

    /** 1 online, 0 offline */
    private Integer status;

    private String ownerCode;

    /**
     * Code of the owning server; lookups filter by it and ServiceServiceImpl logs the registration
     * under it.
     */
    private String serverCode;

    /** ip of the server the service belongs to (read only, from adm_server) */
    private String serverIp;

    /**
     * Primary listen address, which convertIpAddress reads only when ipPorts is empty.
     */
    private String ip;

    private Integer port;

    /**
     * Second listen address, added after ip and port and only when ip is set too.
     */
    private String ipExt;

    private Integer portExt;

    /** remote address of the connection it registered over */
    private String memo;

    /** all listen addresses, "ip:port" joined by "|" */
    private String ipPorts;

    private Timestamp updateTime;

    /**
     * The listen addresses of the service: from ipPorts, else from ip/port and ipExt/portExt.
     */
    public List<IpAddressPort> convertIpAddress() {
        List<IpAddressPort> ipAddressPorts = new ArrayList<IpAddressPort>();
        if (StringUtils.isNotEmpty(ipPorts)) {
            // The bar is escaped because split takes a regular expression, in which a bare | would
            // split between every character.
            for (String ipPort : ipPorts.split("\\|")) {
                // The last colon marks the port, so a host that itself holds colons keeps them; an
                // entry without a colon makes substring throw StringIndexOutOfBoundsException, and
                // a non-numeric port throws NumberFormatException.
                int index = ipPort.lastIndexOf(':');
                ipAddressPorts.add(new IpAddressPort(ipPort.substring(0, index),
                        Integer.valueOf(ipPort.substring(index + 1))));
            }
        } else if (StringUtils.isNotEmpty(ip)) {
            // Reached only when ipPorts is empty; when ip is empty too, the result is an empty
            // list.
            ipAddressPorts.add(new IpAddressPort(ip, port));
            if (StringUtils.isNotEmpty(ipExt)) {
                ipAddressPorts.add(new IpAddressPort(ipExt, portExt));
            }
        }
        // A new list is built on each call, so callers can change it without touching the bean.
        return ipAddressPorts;
    }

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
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

    public String getIpExt() {
        return ipExt;
    }

    public void setIpExt(String ipExt) {
        this.ipExt = ipExt;
    }

    public Integer getPortExt() {
        return portExt;
    }

    public void setPortExt(Integer portExt) {
        this.portExt = portExt;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIpPorts() {
        return ipPorts;
    }

    public void setIpPorts(String ipPorts) {
        this.ipPorts = ipPorts;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }
}
