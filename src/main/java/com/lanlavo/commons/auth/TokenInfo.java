package com.lanlavo.commons.auth;

/**
 * A user's login token.
 */
public class TokenInfo {

    private String token;

    private long userId;

    /** the MAC address of the phone for a login from the mobile app, else null */
    private String macAddress;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** whether it is the A/T token between the platform's servers */
    private Boolean isAtToken = false;

    /** the IP the token was given to */
    private String ipAddr;

    private int level;

    /** the client kind that logged in (ClientType names) */
    private String clientType;

    private java.util.Date createTime = new java.util.Date();

    /** the last time the client kept the token alive */
    private java.util.Date updateTime = new java.util.Date();

    public Boolean getIsAtToken() {
        return isAtToken;
    }

    public void setIsAtToken(Boolean isAtToken) {
        this.isAtToken = isAtToken;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }
}
