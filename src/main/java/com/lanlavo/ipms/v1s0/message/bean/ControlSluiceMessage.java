/*
 * Holds a barrier-open command for one device. dispatcherControlSluice sends it as
 * ITC.controlOpenSluice to the PTS that serves deviceId. If no PTS serves that device, the command
 * is only logged.
 */
package com.lanlavo.ipms.v1s0.message.bean;

/** The control sluice message message to the devices (via the PTS). */
public class ControlSluiceMessage {
    /**
     * carThrough, channelNo and operateType are nullable Byte wrappers, so their values are
     * limited to -128..127.
     */
    private Byte carThrough;
    private Byte channelNo;
    /**
     * deviceId is the key used to look up the serving PTS. It is also sent along in the params.
     */
    private String deviceId;
    private Byte operateType;
    private String parkID;
    private String plate;
    /**
     * throughTime is kept as text; no format is checked here.
     */
    private String throughTime;

    public Byte getCarThrough() {
        return carThrough;
    }

    public void setCarThrough(Byte carThrough) {
        this.carThrough = carThrough;
    }

    public Byte getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(Byte channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Byte getOperateType() {
        return operateType;
    }

    public void setOperateType(Byte operateType) {
        this.operateType = operateType;
    }

    public String getParkID() {
        return parkID;
    }

    public void setParkID(String parkID) {
        this.parkID = parkID;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getThroughTime() {
        return throughTime;
    }

    public void setThroughTime(String throughTime) {
        this.throughTime = throughTime;
    }
}
