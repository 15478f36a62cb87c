package com.lanlavo.obms.accesscontrol.domain;

/**
 * One step of an anti-passback route on a device: its readers (channelSeq_readerId, comma separated).
 */
public class AntiPassBackRoute {

    private Long antiPassBackId;

    private String readRoute;

    public Long getAntiPassBackId() {
        return antiPassBackId;
    }

    public void setAntiPassBackId(Long antiPassBackId) {
        this.antiPassBackId = antiPassBackId;
    }

    public String getReadRoute() {
        return readRoute;
    }

    public void setReadRoute(String readRoute) {
        this.readRoute = readRoute;
    }
}
