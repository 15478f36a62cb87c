package com.lanlavo.obms.passagerule.xo;

import java.util.List;

/**
 * The lift devices whose points and floors are asked for.
 */
public class LiftDevicePointXo {

    private List<String> deviceCodes;

    public List<String> getDeviceCodes() {
        return deviceCodes;
    }

    public void setDeviceCodes(List<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }
}
