/*
 * Carries the correction options a client sends with a remote barrier opening. They reach
 * OpenSluiceService.remoteOpen as one argument. Every option is held as raw text exactly as the
 * request carried it, with no parsing, defaults or checks here.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.common;

/** A remote open correct params of the parking configuration. */
public class RemoteOpenCorrectParams {
    /**
     * Yes/no style options such as forceRecapture and saveRecord are Strings too, so readers must
     * parse them, and an absent option stays null.
     */
    private String correctCarNo;
    private String forceRecapture;
    private String parkingSpaceStatisticsType;
    private String saveRecord;

    public String getCorrectCarNo() {
        return correctCarNo;
    }

    public void setCorrectCarNo(String correctCarNo) {
        this.correctCarNo = correctCarNo;
    }

    public String getForceRecapture() {
        return forceRecapture;
    }

    public void setForceRecapture(String forceRecapture) {
        this.forceRecapture = forceRecapture;
    }

    public String getParkingSpaceStatisticsType() {
        return parkingSpaceStatisticsType;
    }

    public void setParkingSpaceStatisticsType(String parkingSpaceStatisticsType) {
        this.parkingSpaceStatisticsType = parkingSpaceStatisticsType;
    }

    public String getSaveRecord() {
        return saveRecord;
    }

    public void setSaveRecord(String saveRecord) {
        this.saveRecord = saveRecord;
    }
}
