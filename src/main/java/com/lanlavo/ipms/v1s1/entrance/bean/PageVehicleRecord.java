/*
 * PageVehicleRecord is a mutable query bean. It adds position, parking lot, plate, status and card
 * holder filters and a Locale to the filters it inherits from VehicleRecordPageQuery. It has no
 * logic of its own: each field is read and written only through a plain getter and setter. Every
 * field is an object type that starts as null, so an unset filter can be told apart from a zero or
 * an empty list.
 */
package com.lanlavo.ipms.v1s1.entrance.bean;

import java.util.List;
import java.util.Locale;

/**
 * The query of the entry (and exit) records: time range, places, vehicle, owner, page and export settings.
 */
public class PageVehicleRecord extends VehicleRecordPageQuery {

    /**
     * Positions to filter by. The setter stores the caller's list itself and the getter returns
     * that same list, with no copy made either way.
     */
    private List<Long> positionIds;
    /** the lots the user may see (null: all) */
    private List<Long> parkingLotIds;
    /**
     * Read together with plateNoMatchMode. For plateNo AB, mode 0 takes a plate such as XAB1 that
     * contains it, and mode 1 takes only AB itself. The mode is a String, so 0 and 1 are held as
     * text.
     */
    private String plateNo;
    /** 0: the plate contains plateNo, 1: equals it */
    private String plateNoMatchMode;
    /** VehicleStatusEnum */
    private Integer status;
    /**
     * The card filters are the card number, the person id and the person name, each a separate
     * String.
     */
    private String cardNo;
    private String cardPersonId;
    private String cardPersonName;
    /**
     * A java.util.Locale, held apart from the inherited language String.
     */
    private Locale locale;

    public List<Long> getPositionIds() {
        return positionIds;
    }

    public void setPositionIds(List<Long> positionIds) {
        this.positionIds = positionIds;
    }

    public List<Long> getParkingLotIds() {
        return parkingLotIds;
    }

    public void setParkingLotIds(List<Long> parkingLotIds) {
        this.parkingLotIds = parkingLotIds;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(String plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPersonId() {
        return cardPersonId;
    }

    public void setCardPersonId(String cardPersonId) {
        this.cardPersonId = cardPersonId;
    }

    public String getCardPersonName() {
        return cardPersonName;
    }

    public void setCardPersonName(String cardPersonName) {
        this.cardPersonName = cardPersonName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
