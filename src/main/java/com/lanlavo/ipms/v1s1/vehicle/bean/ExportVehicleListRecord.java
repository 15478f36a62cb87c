/*
 * Holds one rejected row of a vehicle import for the failure sheet. Every field is a String, dates
 * included, so values that could not be parsed are kept and shown as they were given.
 */
package com.lanlavo.ipms.v1s1.vehicle.bean;

/**
 * A row of the failure sheet of the vehicle import.
 */
public class ExportVehicleListRecord {

    /**
     * The plate text as it was read.
     */
    private String plateNo;

    private String orgName;

    /**
     * Color and brand stay as text, not codes.
     */
    private String carColor;

    private String carBrand;

    private String remark;

    /**
     * The owner's id as text.
     */
    private String ownerId;

    /**
     * Entrance groups, whose begin and end dates follow as the text that was given.
     */
    private String entranceGroups;

    private String entranceBeginDateStr;

    private String entranceEndDateStr;

    /**
     * Survey groups, whose date range follows, also as text.
     */
    private String surveyGroups;

    private String surveyBeginDateStr;

    private String surveyEndDateStr;

    /**
     * The reason shown beside the row on the sheet.
     */
    private String errorMsg;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getEntranceGroups() {
        return entranceGroups;
    }

    public void setEntranceGroups(String entranceGroups) {
        this.entranceGroups = entranceGroups;
    }

    public String getEntranceBeginDateStr() {
        return entranceBeginDateStr;
    }

    public void setEntranceBeginDateStr(String entranceBeginDateStr) {
        this.entranceBeginDateStr = entranceBeginDateStr;
    }

    public String getEntranceEndDateStr() {
        return entranceEndDateStr;
    }

    public void setEntranceEndDateStr(String entranceEndDateStr) {
        this.entranceEndDateStr = entranceEndDateStr;
    }

    public String getSurveyGroups() {
        return surveyGroups;
    }

    public void setSurveyGroups(String surveyGroups) {
        this.surveyGroups = surveyGroups;
    }

    public String getSurveyBeginDateStr() {
        return surveyBeginDateStr;
    }

    public void setSurveyBeginDateStr(String surveyBeginDateStr) {
        this.surveyBeginDateStr = surveyBeginDateStr;
    }

    public String getSurveyEndDateStr() {
        return surveyEndDateStr;
    }

    public void setSurveyEndDateStr(String surveyEndDateStr) {
        this.surveyEndDateStr = surveyEndDateStr;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
