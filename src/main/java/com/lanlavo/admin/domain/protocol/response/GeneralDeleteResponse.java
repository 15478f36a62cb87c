/*
 * Holds the lists a domain's platform reports as deleted: plain organisation codes, plus
 * organisations and devices as elements of T; a list the message leaves out stays null.
 */
package com.lanlavo.admin.domain.protocol.response;

import java.util.List;

/**
 * What the platform of a domain deleted: organisation codes, organisations or devices.
 */
public class GeneralDeleteResponse<T> {

    private List<String> orgCodes;

    /**
     * orgs and devices share the one type parameter, so a single instance holds one element type
     * for both.
     */
    private List<T> orgs;

    private List<T> devices;

    public List<String> getOrgCodes() {
        return orgCodes;
    }

    public void setOrgCodes(List<String> orgCodes) {
        this.orgCodes = orgCodes;
    }

    public List<T> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<T> orgs) {
        this.orgs = orgs;
    }

    public List<T> getDevices() {
        return devices;
    }

    public void setDevices(List<T> devices) {
        this.devices = devices;
    }
}
