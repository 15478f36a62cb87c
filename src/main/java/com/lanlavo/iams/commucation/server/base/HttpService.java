package com.lanlavo.iams.commucation.server.base;

import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;

import java.util.List;

/**
 * A service connected to the communication server as the intelligent analysis part sees it: the connected
 * admin HttpService under its id.
 */
public class HttpService {

    private final com.lanlavo.admin.commucation.server.base.HttpService service;

    public HttpService(com.lanlavo.admin.commucation.server.base.HttpService service) {
        this.service = service;
    }

    public String getId() {
        return service.getId();
    }

    public String getIp() {
        return service.getIp();
    }

    public List<IpAddressPort> getIpPorts() {
        return service.getIpPorts();
    }

    public HttpResult sendRequest(String method, String params, boolean sync) {
        return service.sendRequest(method, params, sync);
    }
}
