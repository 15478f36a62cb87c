/*
 * Copies serial number and name out of a DeviceChannelFloorInfo and orders floors by serial
 * number, which lets a list of them go through Collections.sort or a sorted stream.
 */
package com.lanlavo.admin.restapi.api.v1s1.device.vo;

import com.lanlavo.commons.bean.DeviceChannelFloorInfo;

import java.io.Serializable;

/**
 * A floor of a lift-controller channel as the tree answers it; floors sort by their serial number.
 */
public class LiftControllerFloorVo implements Serializable, Comparable<LiftControllerFloorVo> {

    private static final long serialVersionUID = 1L;

    private Integer floorSerialNo;

    private String floorName;

    public LiftControllerFloorVo() {
    }

    public LiftControllerFloorVo(DeviceChannelFloorInfo floorInfo) {
        this.floorSerialNo = floorInfo.getFloorSerialNo();
        this.floorName = floorInfo.getFloorName();
    }

    @Override
    public int compareTo(LiftControllerFloorVo other) {
        // A null serial number compares as 0, so floors numbered null, -1 and 2 sort as -1, null,
        // 2; the other floor itself must not be null.
        return Integer.compare(null == floorSerialNo ? 0 : floorSerialNo,
                null == other.floorSerialNo ? 0 : other.floorSerialNo);
    }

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
