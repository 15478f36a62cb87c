package com.lanlavo.admin.commucation.server.response.base;

import java.util.List;

/**
 * Reply to a service asking for the services of a type: where each of them listens.
 */
public class GetServerListResponse {

    private List<ServiceTcpListenInfo> tcpListenInfoList;

    public List<ServiceTcpListenInfo> getTcpListenInfoList() {
        return tcpListenInfoList;
    }

    public void setTcpListenInfoList(List<ServiceTcpListenInfo> tcpListenInfoList) {
        this.tcpListenInfoList = tcpListenInfoList;
    }
}
