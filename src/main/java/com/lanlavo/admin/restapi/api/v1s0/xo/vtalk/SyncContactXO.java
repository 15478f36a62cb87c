package com.lanlavo.admin.restapi.api.v1s0.xo.vtalk;

/**
 * The contact list of a door station: the indoor stations it calls.
 */
public class SyncContactXO {

    private String vtoDeviceCode;

    private Object vthDeviceInfos;

    public String getVtoDeviceCode() {
        return vtoDeviceCode;
    }

    public void setVtoDeviceCode(String vtoDeviceCode) {
        this.vtoDeviceCode = vtoDeviceCode;
    }

    public Object getVthDeviceInfos() {
        return vthDeviceInfos;
    }

    public void setVthDeviceInfos(Object vthDeviceInfos) {
        this.vthDeviceInfos = vthDeviceInfos;
    }
}
