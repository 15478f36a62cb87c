/*
 * Holds a service's code, IP and port as read from adm_service. ServiceDao returns it from lookups
 * by the current code or by the pre-upgrade code.
 */
package com.lanlavo.ipms.v1s0.service.domain;

/**
 * A service (row of adm_service) as the parking part reads it.
 */
public class Service {

    private String serviceCode;

    private String serviceIp;

    /**
     * servicePort is an Integer wrapper, so a missing port reads as null rather than 0.
     */
    private Integer servicePort;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }

    public Integer getServicePort() {
        return servicePort;
    }

    public void setServicePort(Integer servicePort) {
        this.servicePort = servicePort;
    }
}
