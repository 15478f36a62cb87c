/*
 * VehicleRecordPageQuery is an abstract base for the filters and export settings shared by the
 * capture and entry record queries. Paging comes from BasePageQuery, and subclasses such as
 * PageVehicleRecord add their own filters on top. It has no logic: every field is private with a
 * plain getter and setter, so the code that reads a query decides which fields apply. Because it
 * is abstract it cannot be created directly, and a caller builds a concrete subclass instead.
 */
package com.lanlavo.ipms.v1s1.entrance.bean;

import com.lanlavo.commons.base.bean.BasePageQuery;
import java.util.List;

/**
 * What the entrance capture and entry record queries share: time range, vehicle, owner, page and export settings.
 */
public abstract class VehicleRecordPageQuery extends BasePageQuery {

    /** ms UTC */
    private Long startTime;
    /** ms UTC */
    private Long endTime;
    /**
     * One group id, as a String.
     */
    private String entranceGroupId;
    /** Constants TEMP_CAR ... */
    private Integer vehicleType;
    /**
     * Owner filters by person name, company and organization code. Each is a String that starts as
     * null until it is set.
     */
    private String personName;
    private String company;
    private String orgCode;
    /**
     * Colour, brand and model as Integer codes. These are the same types VehicleRecordUpdate uses
     * for its corrections.
     */
    private Integer vehicleColor;
    private Integer vehicleBrand;
    private Integer vehicleModel;
    /**
     * The language as a String. PageVehicleRecord adds a separate Locale, and nothing here keeps
     * the two in step.
     */
    private String language;
    /**
     * The id of the user the query is made for.
     */
    private Long userId;
    /** records written after this time (ms) are left out */
    private Long sequence;
    /**
     * Ids of chosen records. The setter and getter pass the same List through without copying it.
     */
    private List<Long> selectIds;
    /** ExportTypeEnum */
    private String exportRange;
    /**
     * The export settings are all Strings, including flags such as dataType, where the value 1 is
     * compared as text rather than as a number.
     */
    private String exportType;
    /** 1: with pictures */
    private String dataType;
    /** 1: the times with their UTC offset */
    private String displayTimezoneOffset;
    /** the password of the export zip */
    private String encryptPass;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getEntranceGroupId() {
        return entranceGroupId;
    }

    public void setEntranceGroupId(String entranceGroupId) {
        this.entranceGroupId = entranceGroupId;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public List<Long> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<Long> selectIds) {
        this.selectIds = selectIds;
    }

    public String getExportRange() {
        return exportRange;
    }

    public void setExportRange(String exportRange) {
        this.exportRange = exportRange;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDisplayTimezoneOffset() {
        return displayTimezoneOffset;
    }

    public void setDisplayTimezoneOffset(String displayTimezoneOffset) {
        this.displayTimezoneOffset = displayTimezoneOffset;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }
}
