/*
 * Holds a point's id, position and lot, two name fields, a car direction, a coordinate time, a
 * remark and a multiple-cameras value. It also holds three channel lists: ITC and VTO channels as
 * ParkPointRelChannel and LED channels as ParkRelLedChannel. ParkPosition keeps a list of these
 * points, but nothing here checks positionId against that position. Every setter stores the value
 * or list reference as given.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;
import java.util.List;

/**
 * An entrance or exit point of a parking position.
 */
public class ParkPoint {

    private Long id;
    private Long positionId;
    /**
     * name and pointName below are separate fields, and nothing in the class keeps them equal.
     */
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Kept as a raw String; the class does not check it.
     */
    private String carDirect;

    /**
     * A String rather than a date type, so any format is accepted here.
     */
    private String coordinateTime;

    /**
     * itcChannels and vtoChannels share the type ParkPointRelChannel, so the list a channel sits
     * in, not its type, tells them apart.
     */
    private List<ParkPointRelChannel> itcChannels;

    private List<ParkRelLedChannel> ledChannels;

    /**
     * Boxed, null until set.
     */
    private Integer multipleCameras;

    /**
     * Stored apart from positionId, so the two can disagree.
     */
    private Long parkingLotId;

    private String pointName;

    private String remark;

    private List<ParkPointRelChannel> vtoChannels;

    public String getCarDirect() {
        return carDirect;
    }

    public void setCarDirect(String carDirect) {
        this.carDirect = carDirect;
    }

    public String getCoordinateTime() {
        return coordinateTime;
    }

    public void setCoordinateTime(String coordinateTime) {
        this.coordinateTime = coordinateTime;
    }

    public List<ParkPointRelChannel> getItcChannels() {
        return itcChannels;
    }

    public void setItcChannels(List<ParkPointRelChannel> itcChannels) {
        this.itcChannels = itcChannels;
    }

    public List<ParkRelLedChannel> getLedChannels() {
        return ledChannels;
    }

    public void setLedChannels(List<ParkRelLedChannel> ledChannels) {
        this.ledChannels = ledChannels;
    }

    public Integer getMultipleCameras() {
        return multipleCameras;
    }

    public void setMultipleCameras(Integer multipleCameras) {
        this.multipleCameras = multipleCameras;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ParkPointRelChannel> getVtoChannels() {
        return vtoChannels;
    }

    public void setVtoChannels(List<ParkPointRelChannel> vtoChannels) {
        // Keeps the caller's list reference, not a copy.
        this.vtoChannels = vtoChannels;
    }
}
