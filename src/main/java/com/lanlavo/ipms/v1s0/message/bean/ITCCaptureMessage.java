/*
 * Requests a manual snapshot from one device channel. It is sent as ITC.manualSnap to the PTS that
 * serves devID.
 */
package com.lanlavo.ipms.v1s0.message.bean;

/** The itc capture message message to the devices (via the PTS). */
public class ITCCaptureMessage {
    private Integer devChannel;
    private String devID;
    /**
     * Only devID chooses the PTS. devChannel and manualSnapSequence simply travel in the params.
     */
    private String manualSnapSequence;

    public Integer getDevChannel() {
        return devChannel;
    }

    public void setDevChannel(Integer devChannel) {
        this.devChannel = devChannel;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getManualSnapSequence() {
        return manualSnapSequence;
    }

    public void setManualSnapSequence(String manualSnapSequence) {
        this.manualSnapSequence = manualSnapSequence;
    }
}
