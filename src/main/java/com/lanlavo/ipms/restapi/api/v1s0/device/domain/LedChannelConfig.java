/*
 * Groups the display items of an LED channel with its guide LED status. The details list is held
 * by reference and stays null until set.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.domain;

import java.util.List;

/** A led channel config of the parking configuration. */
public class LedChannelConfig {
    private List<LedChannelConfigDetail> details;
    private Integer guideLedStatus;

    public List<LedChannelConfigDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LedChannelConfigDetail> details) {
        this.details = details;
    }

    public Integer getGuideLedStatus() {
        return guideLedStatus;
    }

    public void setGuideLedStatus(Integer guideLedStatus) {
        this.guideLedStatus = guideLedStatus;
    }
}
