package com.lanlavo.ipms.v1s0.interfaces.costants;

/**
 * Methods of the parking sub-server (PTS) that the parking part calls over generalJsonTransport.
 */
public enum PTSMethod {

    /** open the barrier of an entrance camera (params: ControlSluiceMessage) */
    CONTROL_OPEN_SLUICE("ITC.controlOpenSluice");

    private final String method;

    PTSMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
