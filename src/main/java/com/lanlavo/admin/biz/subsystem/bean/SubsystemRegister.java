/*
 * Request and reply bean of a subsystem registration: the subsystem fills in the access key,
 * signature, timestamp, address, ports and versions, and the token field carries the answer back.
 */
package com.lanlavo.admin.biz.subsystem.bean;

/**
 * A subsystem's register request (access key, signature of the timestamp, its address and versions) and the AT token
 * answered.
 */
public class SubsystemRegister {

    private String accessKey;

    /** SHA-256 HMAC of the timestamp with the subsystem's secret key */
    private String signature;

    /**
     * The value the signature is computed over; held as a Long, so it is null when absent.
     */
    private Long timestamp;

    private String ip;

    /**
     * Both ports are held as strings, not numbers.
     */
    private String httpPort;

    private String httpsPort;

    /**
     * Software version and protocol version of the subsystem, both as plain strings.
     */
    private String version;

    private String protocolVersion;

    /**
     * Carries the AT token back in the SubsystemRegister that subsystemRegister returns.
     */
    private String token;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(String httpsPort) {
        this.httpsPort = httpsPort;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
