package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * A floor a channel of a lift controller serves (its serial number and name), as the device cache holds it.
 */
public class DeviceChannelFloorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer floorSerialNo;

    private String floorName;

    public Integer getFloorSerialNo() {
        return floorSerialNo;
    }

    public void setFloorSerialNo(Integer floorSerialNo) {
        this.floorSerialNo = floorSerialNo;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
