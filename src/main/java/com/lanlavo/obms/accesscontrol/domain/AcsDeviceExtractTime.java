/*
 * Plain bean for one row of the extraction-time table: the device, its server code and the start
 * and end of the span to extract next, with boxed fields so that an unset value stays null.
 */
package com.lanlavo.obms.accesscontrol.domain;

/**
 * The time span of a device's next access-record extraction (obms_acs_device_extract_time), seconds UTC.
 */
public class AcsDeviceExtractTime {

    private String deviceCode;

    private String serverCode;

    /** the start, null: from the device's first record */
    private Long extractStartTime;

    /**
     * Boxed, like the start, so it may be null; no null meaning is stated for it here.
     */
    private Long extractEndTime;


    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public Long getExtractStartTime() {
        return extractStartTime;
    }

    public void setExtractStartTime(Long extractStartTime) {
        this.extractStartTime = extractStartTime;
    }

    public Long getExtractEndTime() {
        return extractEndTime;
    }

    public void setExtractEndTime(Long extractEndTime) {
        this.extractEndTime = extractEndTime;
    }


}
