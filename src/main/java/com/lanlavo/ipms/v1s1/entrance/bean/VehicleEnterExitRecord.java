/*
 * Holds one passage through a parking lot as a flat, mutable bean with an entry side and an exit
 * side. Each side has its own plate, captured plate, time, groups, position, layer info, four
 * picture fields and owner names. Every field is an object type with a plain getter and setter, so
 * any field may be null, and no method links the two sides. Some exit fields lack the exit prefix:
 * vehicleType, carModel, personName, ownerNameZh and ownerNameEh pair with the matching enter
 * fields.
 */
package com.lanlavo.ipms.v1s1.entrance.bean;

import com.lanlavo.ipms.v1s1.layer.bean.RecordLayerInfo;

/**
 * An entry record with its exit: plates, times, places, pictures and owners of both passages.
 */
public class VehicleEnterExitRecord {

    /** the entry record */
    private Long id;
    /** VehicleStatusEnum */
    private Integer status;
    /**
     * Only one lot is held for the whole record, so the entry and the exit share it.
     */
    private Long parkingLotId;
    private String parkingLotName;
    /**
     * The plate kept on the record. It is stored apart from the captured originalEnterPlateNo, so
     * the two can differ.
     */
    private String enterPlateNo;
    /** the entry plate as captured */
    private String originalEnterPlateNo;
    /** ms UTC */
    private Long enterTime;
    /**
     * Several group ids packed into one String rather than a List, so a reader has to split it.
     * exitGroupIds has the same form.
     */
    private String enterGroupIds;
    /**
     * Integer codes for the entry's type and model. The exit's codes are held in vehicleType and
     * carModel, so one passage can carry different codes on each side.
     */
    private Integer enterVehicleType;
    private Integer enterCarModel;
    /**
     * The entry position is held three ways: id, name and RecordLayerInfo. Each is set by its own
     * setter, and nothing checks that the three describe the same position.
     */
    private Long enterPositionId;
    private String enterPositionName;
    private RecordLayerInfo enterPositionLayerInfo;
    /**
     * The first of two pairs of entry picture Strings. The Extend pair has the same shape and is
     * set separately, so either pair may be null while the other is filled.
     */
    private String enterCarImg;
    private String enterCarNumUrl;
    private String enterExtendCarImg;
    private String enterExtendCarNumUrl;
    /**
     * The entry side keeps three owner names: a person name and the Zh and Eh forms, each its own
     * String.
     */
    private String enterPersonName;
    private String enterOwnerNameZh;
    private String enterOwnerNameEh;
    /** the exit record; null while the vehicle is in */
    private Long exitRecordId;
    /**
     * The exit plate as kept on the record, beside the captured originalExitPlateNo, the same
     * split as on the entry side.
     */
    private String exitPlateNo;
    private String originalExitPlateNo;
    /**
     * parkingTime is in seconds while enterTime is in milliseconds. A two-hour stay therefore
     * reads 7200 in parkingTime against a span of 7,200,000 in milliseconds. Nothing in this bean
     * computes one value from the other.
     */
    private Long exitTime;
    /** seconds */
    private Long parkingTime;
    /**
     * The same packed String form as enterGroupIds.
     */
    private String exitGroupIds;
    /** the exit's vehicle type */
    private Integer vehicleType;
    /** the exit's vehicle model */
    private Integer carModel;
    /** brand of the registered vehicle of the exit plate */
    private String inputCarBrand;
    /**
     * Brand and colour are Strings, not the Integer codes used here for the vehicle type and
     * model.
     */
    private String inputCarColor;
    /**
     * The exit position's id, name and layer info, each set separately, like those of the entry.
     */
    private Long exitPositionId;
    private String exitPositionName;
    private RecordLayerInfo exitPositionLayerInfo;
    /**
     * The exit pictures come in the same two pairs as the entry's, with the Extend pair set on its
     * own.
     */
    private String exitCarImg;
    private String exitCarNumUrl;
    private String exitExtendCarImg;
    private String exitExtendCarNumUrl;
    /** owner of the exit's vehicle */
    private String personName;
    /**
     * The Zh and Eh forms of the exit owner's name. They mirror enterOwnerNameZh and
     * enterOwnerNameEh on the entry side.
     */
    private String ownerNameZh;
    private String ownerNameEh;

    /**
     * The entry record's id, which is the key of the whole object. The exit has its own key in
     * exitRecordId.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getEnterPlateNo() {
        return enterPlateNo;
    }

    public void setEnterPlateNo(String enterPlateNo) {
        this.enterPlateNo = enterPlateNo;
    }

    public String getOriginalEnterPlateNo() {
        return originalEnterPlateNo;
    }

    public void setOriginalEnterPlateNo(String originalEnterPlateNo) {
        this.originalEnterPlateNo = originalEnterPlateNo;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public String getEnterGroupIds() {
        return enterGroupIds;
    }

    public void setEnterGroupIds(String enterGroupIds) {
        this.enterGroupIds = enterGroupIds;
    }

    public Integer getEnterVehicleType() {
        return enterVehicleType;
    }

    public void setEnterVehicleType(Integer enterVehicleType) {
        this.enterVehicleType = enterVehicleType;
    }

    public Integer getEnterCarModel() {
        return enterCarModel;
    }

    public void setEnterCarModel(Integer enterCarModel) {
        this.enterCarModel = enterCarModel;
    }

    public Long getEnterPositionId() {
        return enterPositionId;
    }

    public void setEnterPositionId(Long enterPositionId) {
        this.enterPositionId = enterPositionId;
    }

    public String getEnterPositionName() {
        return enterPositionName;
    }

    public void setEnterPositionName(String enterPositionName) {
        this.enterPositionName = enterPositionName;
    }

    public RecordLayerInfo getEnterPositionLayerInfo() {
        return enterPositionLayerInfo;
    }

    public void setEnterPositionLayerInfo(RecordLayerInfo enterPositionLayerInfo) {
        this.enterPositionLayerInfo = enterPositionLayerInfo;
    }

    public String getEnterCarImg() {
        return enterCarImg;
    }

    public void setEnterCarImg(String enterCarImg) {
        this.enterCarImg = enterCarImg;
    }

    public String getEnterCarNumUrl() {
        return enterCarNumUrl;
    }

    public void setEnterCarNumUrl(String enterCarNumUrl) {
        this.enterCarNumUrl = enterCarNumUrl;
    }

    public String getEnterExtendCarImg() {
        return enterExtendCarImg;
    }

    public void setEnterExtendCarImg(String enterExtendCarImg) {
        this.enterExtendCarImg = enterExtendCarImg;
    }

    public String getEnterExtendCarNumUrl() {
        return enterExtendCarNumUrl;
    }

    public void setEnterExtendCarNumUrl(String enterExtendCarNumUrl) {
        this.enterExtendCarNumUrl = enterExtendCarNumUrl;
    }

    public String getEnterPersonName() {
        return enterPersonName;
    }

    public void setEnterPersonName(String enterPersonName) {
        this.enterPersonName = enterPersonName;
    }

    public String getEnterOwnerNameZh() {
        return enterOwnerNameZh;
    }

    public void setEnterOwnerNameZh(String enterOwnerNameZh) {
        this.enterOwnerNameZh = enterOwnerNameZh;
    }

    public String getEnterOwnerNameEh() {
        return enterOwnerNameEh;
    }

    public void setEnterOwnerNameEh(String enterOwnerNameEh) {
        this.enterOwnerNameEh = enterOwnerNameEh;
    }

    public Long getExitRecordId() {
        return exitRecordId;
    }

    public void setExitRecordId(Long exitRecordId) {
        this.exitRecordId = exitRecordId;
    }

    public String getExitPlateNo() {
        return exitPlateNo;
    }

    public void setExitPlateNo(String exitPlateNo) {
        this.exitPlateNo = exitPlateNo;
    }

    public String getOriginalExitPlateNo() {
        return originalExitPlateNo;
    }

    public void setOriginalExitPlateNo(String originalExitPlateNo) {
        this.originalExitPlateNo = originalExitPlateNo;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public Long getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(Long parkingTime) {
        this.parkingTime = parkingTime;
    }

    public String getExitGroupIds() {
        return exitGroupIds;
    }

    public void setExitGroupIds(String exitGroupIds) {
        this.exitGroupIds = exitGroupIds;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Integer getCarModel() {
        return carModel;
    }

    public void setCarModel(Integer carModel) {
        this.carModel = carModel;
    }

    public String getInputCarBrand() {
        return inputCarBrand;
    }

    public void setInputCarBrand(String inputCarBrand) {
        this.inputCarBrand = inputCarBrand;
    }

    public String getInputCarColor() {
        return inputCarColor;
    }

    public void setInputCarColor(String inputCarColor) {
        this.inputCarColor = inputCarColor;
    }

    public Long getExitPositionId() {
        return exitPositionId;
    }

    public void setExitPositionId(Long exitPositionId) {
        this.exitPositionId = exitPositionId;
    }

    public String getExitPositionName() {
        return exitPositionName;
    }

    public void setExitPositionName(String exitPositionName) {
        this.exitPositionName = exitPositionName;
    }

    public RecordLayerInfo getExitPositionLayerInfo() {
        return exitPositionLayerInfo;
    }

    public void setExitPositionLayerInfo(RecordLayerInfo exitPositionLayerInfo) {
        this.exitPositionLayerInfo = exitPositionLayerInfo;
    }

    public String getExitCarImg() {
        return exitCarImg;
    }

    public void setExitCarImg(String exitCarImg) {
        this.exitCarImg = exitCarImg;
    }

    public String getExitCarNumUrl() {
        return exitCarNumUrl;
    }

    public void setExitCarNumUrl(String exitCarNumUrl) {
        this.exitCarNumUrl = exitCarNumUrl;
    }

    public String getExitExtendCarImg() {
        return exitExtendCarImg;
    }

    public void setExitExtendCarImg(String exitExtendCarImg) {
        this.exitExtendCarImg = exitExtendCarImg;
    }

    public String getExitExtendCarNumUrl() {
        return exitExtendCarNumUrl;
    }

    public void setExitExtendCarNumUrl(String exitExtendCarNumUrl) {
        this.exitExtendCarNumUrl = exitExtendCarNumUrl;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getOwnerNameZh() {
        return ownerNameZh;
    }

    public void setOwnerNameZh(String ownerNameZh) {
        this.ownerNameZh = ownerNameZh;
    }

    public String getOwnerNameEh() {
        return ownerNameEh;
    }

    public void setOwnerNameEh(String ownerNameEh) {
        this.ownerNameEh = ownerNameEh;
    }
}
