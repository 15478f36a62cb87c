package com.lanlavo.ipms.v1s1.entrance.bean;

import com.lanlavo.commons.base.Base;

/**
 * An entry record of a vehicle in a parking lot (ipms_vehicle_enter_record), or an exit waiting for its fuzzy match.
 */
public class EntranceVehicleRecord implements Base {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String carNum;

    private Long parkingLotId;

    private String channelId;

    private Long captureId;

    private Long enterTime;

    private Long exitTime;

    private String exitChannelId;

    private Long exitCaptureId;

    private Long exitRecordId;

    private Integer status;
    /** the plate as captured */
    private String originalCarNum;
    /** the force-exit record that took the vehicle out */
    private Long forceExitRecordId;
    /** (force-exit and present rows) the entry record */
    private Long enterRecordId;
    /** (force-exit rows) the user who took the vehicle out */
    private Long operatorId;
    /** (present rows) alarm state of the vehicle in the lot */
    private Integer alarmStatus;
    private String carImgUrl;
    private String carNumImgUrl;
    /** picture of the lane's second camera */
    private String extCarImgUrl;
    private String extCarNumImgUrl;
    /** the vehicle's entrance groups: :a<id>:a<id>: allow lists, :4: block list, :-1: visitor */
    private String groupIds;
    /** names of those groups, :name:name: */
    private String groupNames;
    /** Constants TEMP_CAR, WHITE_CAR, BLOCK_CAR, VISITOR_CAR */
    private Integer vehicleType;
    /** the vehicle type or group names as text (export) */
    private String vehicleProperty;
    /** Constants ALLOW_PASS ... NO_AVAILABLE_PARKING_SPACE */
    private Integer accessAuthority;
    /** the access authority as text (export) */
    private String accessAuth;
    private String personName;
    private String ownerNameZh;
    private String ownerNameEh;
    private String company;
    private String orgName;
    private Integer carColor;
    private Integer carBrand;
    private Integer carModel;
    private String parkingLotName;
    private String positionName;
    private String pointName;

    public String getOriginalCarNum() {
        return originalCarNum;
    }

    public void setOriginalCarNum(String originalCarNum) {
        this.originalCarNum = originalCarNum;
    }

    public Long getForceExitRecordId() {
        return forceExitRecordId;
    }

    public void setForceExitRecordId(Long forceExitRecordId) {
        this.forceExitRecordId = forceExitRecordId;
    }

    public Long getEnterRecordId() {
        return enterRecordId;
    }

    public void setEnterRecordId(Long enterRecordId) {
        this.enterRecordId = enterRecordId;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Integer getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(Integer alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarNumImgUrl() {
        return carNumImgUrl;
    }

    public void setCarNumImgUrl(String carNumImgUrl) {
        this.carNumImgUrl = carNumImgUrl;
    }

    public String getExtCarImgUrl() {
        return extCarImgUrl;
    }

    public void setExtCarImgUrl(String extCarImgUrl) {
        this.extCarImgUrl = extCarImgUrl;
    }

    public String getExtCarNumImgUrl() {
        return extCarNumImgUrl;
    }

    public void setExtCarNumImgUrl(String extCarNumImgUrl) {
        this.extCarNumImgUrl = extCarNumImgUrl;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String groupNames) {
        this.groupNames = groupNames;
    }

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

    public Integer getAccessAuthority() {
        return accessAuthority;
    }

    public void setAccessAuthority(Integer accessAuthority) {
        this.accessAuthority = accessAuthority;
    }

    public String getAccessAuth() {
        return accessAuth;
    }

    public void setAccessAuth(String accessAuth) {
        this.accessAuth = accessAuth;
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

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(Integer carBrand) {
        this.carBrand = carBrand;
    }

    public Integer getCarModel() {
        return carModel;
    }

    public void setCarModel(Integer carModel) {
        this.carModel = carModel;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getCaptureId() {
        return captureId;
    }

    public void setCaptureId(Long captureId) {
        this.captureId = captureId;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public String getExitChannelId() {
        return exitChannelId;
    }

    public void setExitChannelId(String exitChannelId) {
        this.exitChannelId = exitChannelId;
    }

    public Long getExitCaptureId() {
        return exitCaptureId;
    }

    public void setExitCaptureId(Long exitCaptureId) {
        this.exitCaptureId = exitCaptureId;
    }

    public Long getExitRecordId() {
        return exitRecordId;
    }

    public void setExitRecordId(Long exitRecordId) {
        this.exitRecordId = exitRecordId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
