/*
 * Holds one entrance camera capture as a plain bean. It records where the capture was taken
 * (device, channel, parking lot), what was read (plate, color, brand, model, pictures) and when
 * (capDate, capDateUtc, createTime). It also holds the owner and group data shown in lists and
 * exports. Each field has only a plain getter and setter with no checks or conversions, so every
 * value is kept exactly as set.
 */
package com.lanlavo.ipms.v1s0.entrance.bean;

import com.lanlavo.commons.base.Base;
import java.util.Date;

/**
 * A saved capture of an entrance camera (ipms_entrance_capture).
 */
public class EntranceVehicleCapture implements Base {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a Long, as in the BaseMapper<EntranceVehicleCapture, Long> the mapper extends.
     */
    private Long id;

    /**
     * deviceCode with channelSeq and channelId are separate identifiers of the channel; this bean
     * does not derive one from the other.
     */
    private String deviceCode;

    private Integer channelSeq;

    private String channelId;

    /**
     * deviceName and channelName are display text kept beside the codes.
     */
    private String deviceName;

    private String channelName;

    private String carNum;

    /**
     * Color, brand and model are integer codes; each is null when unset rather than 0.
     */
    private Integer vehicleColor;

    private Integer vehicleBrand;

    private Integer vehicleModel;

    /**
     * carImgUrl and carNumPic are plain strings; nothing here checks or resolves them.
     */
    private String carImgUrl;

    private String carNumPic;

    /**
     * capDate and capDateUtc are separate fields with no link in this class; setting one leaves
     * the other as it was.
     */
    private Date capDate;

    private Long capDateUtc;

    /**
     * capType and snapSequence are kept as given; nothing here validates their values.
     */
    private Integer capType;

    private String snapSequence;

    /**
     * The parking lot key is null when none has been set.
     */
    private Long parkingLotId;

    /**
     * direction (Integer) and carDirect (String) are separate fields; setting one does not change
     * the other.
     */
    private Integer direction;

    private Date createTime;
    /** driving direction code of the capture */
    private String carDirect;
    private String carDirectName;
    /** the vehicle's entrance groups: :a<id>:a<id>: allow lists, :4: block list, :-1: visitor */
    private String groupIds;
    /** names of those groups, :name:name: */
    private String groupNames;
    /** Constants TEMP_CAR, WHITE_CAR, BLOCK_CAR, VISITOR_CAR */
    private Integer vehicleType;
    /** the vehicle type or group names as text (export) */
    private String vehicleProperty;
    /**
     * personName, ownerNameEn and ownerNameZh are three independent name fields.
     */
    private String personName;
    private String ownerNameEn;
    private String ownerNameZh;
    /** organization of the capture channel */
    private String organization;
    /**
     * company is kept apart from organization and orgName, which describe the channel and the
     * owner.
     */
    private String company;
    /** organization of the vehicle's owner */
    private String orgName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * Returns null, not 0, when unset; unboxing that into an int throws NullPointerException.
     */
    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(Integer vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public Integer getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(Integer vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public Integer getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(Integer vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarNumPic() {
        return carNumPic;
    }

    public void setCarNumPic(String carNumPic) {
        this.carNumPic = carNumPic;
    }

    /**
     * Returns the stored Date itself, so changes a caller makes to it show in this bean.
     */
    public Date getCapDate() {
        return capDate;
    }

    /**
     * Stores the reference given, so a caller that later changes that Date changes this capture's
     * time.
     */
    public void setCapDate(Date capDate) {
        this.capDate = capDate;
    }

    public Long getCapDateUtc() {
        return capDateUtc;
    }

    public void setCapDateUtc(Long capDateUtc) {
        this.capDateUtc = capDateUtc;
    }

    public Integer getCapType() {
        return capType;
    }

    public void setCapType(Integer capType) {
        this.capType = capType;
    }

    public String getSnapSequence() {
        return snapSequence;
    }

    public void setSnapSequence(String snapSequence) {
        this.snapSequence = snapSequence;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    /**
     * Like getCapDate, this shares the Date itself rather than a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCarDirect() {
        return carDirect;
    }

    public void setCarDirect(String carDirect) {
        this.carDirect = carDirect;
    }

    public String getCarDirectName() {
        return carDirectName;
    }

    public void setCarDirectName(String carDirectName) {
        this.carDirectName = carDirectName;
    }

    public String getGroupIds() {
        return groupIds;
    }

    /**
     * Stored verbatim; the colon-delimited form described at the field is not checked.
     */
    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String groupNames) {
        this.groupNames = groupNames;
    }

    /**
     * Null when unset, like the other boxed fields.
     */
    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleProperty() {
        return vehicleProperty;
    }

    public void setVehicleProperty(String vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getOwnerNameEn() {
        return ownerNameEn;
    }

    public void setOwnerNameEn(String ownerNameEn) {
        this.ownerNameEn = ownerNameEn;
    }

    public String getOwnerNameZh() {
        return ownerNameZh;
    }

    public void setOwnerNameZh(String ownerNameZh) {
        this.ownerNameZh = ownerNameZh;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
