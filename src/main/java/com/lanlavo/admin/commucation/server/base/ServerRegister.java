/*
 * Mutable holder of one cluster server: fields copied from its row, its backup relations, and
 * serviceMap, which keeps at most one HttpService per service type. addService files a service
 * under its getType() key, replacing any earlier service of that type. getServiceMap hands out the
 * live map rather than a copy, so callers that iterate or change it work on the same instance
 * other threads add to.
 */
package com.lanlavo.admin.commucation.server.base;

import com.lanlavo.admin.biz.server.bean.ServerDispatch;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server of the cluster as the communication server holds it: its row's facts, its main/backup relation and
 * the services registered for it (by service type). The Redis SERVER_INFO cache keeps it with the services' facts
 * (not their connections), as the auto-register port reads the ARS address from it.
 */
public class ServerRegister implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;

    private int serviceIndex;

    private String code;

    private String name;

    private String ip;

    private String type;

    private Integer stat;

    private String status;

    private String ownerCode;

    private Integer reason;

    private boolean active;

    private String homeServerCode;

    private String lastBackupServerCode;

    private List<String> backupServers;

    private List<ServerDispatch> backupServer;

    /**
     * A ConcurrentHashMap so that addService from one thread and reads from another can run
     * together; keys are the boxed int type and so are never null.
     */
    private Map<Integer, HttpService> serviceMap = new ConcurrentHashMap<Integer, HttpService>();

    /**
     * A second service of the same type replaces the first rather than adding to it; a null
     * service throws NullPointerException at getType.
     */
    public void addService(HttpService service) {
        serviceMap.put(service.getType(), service);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getServiceIndex() {
        return serviceIndex;
    }

    public void setServiceIndex(int serviceIndex) {
        this.serviceIndex = serviceIndex;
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

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getHomeServerCode() {
        return homeServerCode;
    }

    public void setHomeServerCode(String homeServerCode) {
        this.homeServerCode = homeServerCode;
    }

    public String getLastBackupServerCode() {
        return lastBackupServerCode;
    }

    public void setLastBackupServerCode(String lastBackupServerCode) {
        this.lastBackupServerCode = lastBackupServerCode;
    }

    public List<String> getBackupServers() {
        return backupServers;
    }

    public void setBackupServers(List<String> backupServers) {
        this.backupServers = backupServers;
    }

    public List<ServerDispatch> getBackupServer() {
        return backupServer;
    }

    public void setBackupServer(List<ServerDispatch> backupServer) {
        this.backupServer = backupServer;
    }

    public Map<Integer, HttpService> getServiceMap() {
        return serviceMap;
    }

    /**
     * Later addService calls go to whatever map is handed in here, so whether they may run
     * concurrently depends on that map's own type.
     */
    public void setServiceMap(Map<Integer, HttpService> serviceMap) {
        this.serviceMap = serviceMap;
    }

    /**
     * Prints only the registered service types, the map's keys, not the services themselves, which
     * keeps the output short.
     */
    @Override
    public String toString() {
        return "ServerRegister [index=" + index + ", serviceIndex=" + serviceIndex + ", code=" + code + ", name="
                + name + ", ip=" + ip + ", type=" + type + ", stat=" + stat + ", status=" + status + ", reason="
                + reason + ", active=" + active + ", homeServerCode=" + homeServerCode + ", lastBackupServerCode="
                + lastBackupServerCode + ", backupServers=" + backupServers + ", services=" + serviceMap.keySet()
                + "]";
    }
}
