package com.lanlavo.obms.interfaces.request.accesscontrol.antipassback;

import java.util.List;

/**
 * The global anti-passback readers of one device sent to its ACDG: the weakly and the forcibly executed reader ids.
 */
public class GlobalAntiPassBackParams {

    private String deviceCode;

    private List<String> weakExecReaderIds;

    private List<String> forceExecReaderIds;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<String> getWeakExecReaderIds() {
        return weakExecReaderIds;
    }

    public void setWeakExecReaderIds(List<String> weakExecReaderIds) {
        this.weakExecReaderIds = weakExecReaderIds;
    }

    public List<String> getForceExecReaderIds() {
        return forceExecReaderIds;
    }

    public void setForceExecReaderIds(List<String> forceExecReaderIds) {
        this.forceExecReaderIds = forceExecReaderIds;
    }
}
