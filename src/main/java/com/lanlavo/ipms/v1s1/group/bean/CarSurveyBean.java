/*
 * CarSurveyBean is a mutable holder for one row of a vehicle import. Each field carries one value
 * read from the row, and the error fields keep what went wrong with that row beside its data. Each
 * of the four date bounds (entrance begin and end, survey begin and end) comes in two forms: a
 * Date and a Long with the Utc suffix. Nothing here keeps the two forms in step. Groups arrive as
 * lists of Strings.
 */
package com.lanlavo.ipms.v1s1.group.bean;

import java.util.Date;
import java.util.List;

/**
 * A vehicle as the vehicle import reads it from a row: plate, organization, owner, entrance and survey groups with their validity, and the error of the row.
 */
public class CarSurveyBean {

    private Long id;

    /**
     * The plate of the row's vehicle. GroupVehicleMapper.getCarNums can tell which plates of a
     * batch already exist in ipms_vehicle.
     */
    private String plateNo;

    /**
     * The organization is held by name here and by code in orgCode. The two are set separately.
     */
    private String orgName;

    private String orgCode;

    /**
     * Colour and brand are Strings here, whereas VehicleRecordPageQuery and VehicleRecordUpdate
     * hold them as Integer codes.
     */
    private String carColor;

    private String carBrand;

    private String memo;

    /**
     * A person id as a String, the same type as AcPersonBean.personId. Its error text goes in
     * errorPersonId.
     */
    private String ownerId;

    /**
     * A vehicle can be in several entrance groups, one String per entry. The matching error text
     * is the single String errorEntranceGroups.
     */
    private List<String> entranceGroup;

    /**
     * The survey groups, in the same list form. The matching error text is errorSurveyGroups.
     */
    private List<String> surveyGroup;

    /**
     * The entrance validity bounds as Date objects. Their Long forms are beginDateUtc and
     * endDateUtc.
     */
    private Date beginDate;

    private Date endDate;

    /**
     * The survey validity bounds as Date objects. Their Long forms are surveyBeginDateUtc and
     * surveyEndDateUtc.
     */
    private Date surveyBeginDate;

    private Date surveyEndDate;

    /**
     * The same bounds again as Long values, each paired by name with a Date field above. Setting
     * one form does not change the other.
     */
    private Long beginDateUtc;

    private Long endDateUtc;

    private Long surveyBeginDateUtc;

    private Long surveyEndDateUtc;

    /**
     * An Integer, unlike the Long ids used elsewhere in the bean.
     */
    private Integer carportGroupId;

    /**
     * A message for the row as a whole, kept beside the per-field error Strings below.
     */
    private String errorMessage;

    /**
     * Error text for the group lists, one String per kind of group.
     */
    private String errorEntranceGroups;

    private String errorSurveyGroups;

    /**
     * Error texts for the four date bounds, one per bound, each kept apart from the Date and Long
     * values it refers to.
     */
    private String errorEntranceBeginDate;

    private String errorEntranceEndDate;

    private String errorSurveyBeginDate;

    private String errorSurveyEndDate;

    /**
     * Error text for ownerId.
     */
    private String errorPersonId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the stored list itself, so changes to it change this bean.
     */
    public List<String> getEntranceGroup() {
        return entranceGroup;
    }

    public void setEntranceGroup(List<String> entranceGroup) {
        this.entranceGroup = entranceGroup;
    }

    public List<String> getSurveyGroup() {
        return surveyGroup;
    }

    public void setSurveyGroup(List<String> surveyGroup) {
        this.surveyGroup = surveyGroup;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getSurveyBeginDate() {
        return surveyBeginDate;
    }

    public void setSurveyBeginDate(Date surveyBeginDate) {
        this.surveyBeginDate = surveyBeginDate;
    }

    public Date getSurveyEndDate() {
        return surveyEndDate;
    }

    public void setSurveyEndDate(Date surveyEndDate) {
        this.surveyEndDate = surveyEndDate;
    }

    public Long getBeginDateUtc() {
        return beginDateUtc;
    }

    public void setBeginDateUtc(Long beginDateUtc) {
        this.beginDateUtc = beginDateUtc;
    }

    public Long getEndDateUtc() {
        return endDateUtc;
    }

    public void setEndDateUtc(Long endDateUtc) {
        this.endDateUtc = endDateUtc;
    }

    public Long getSurveyBeginDateUtc() {
        return surveyBeginDateUtc;
    }

    public void setSurveyBeginDateUtc(Long surveyBeginDateUtc) {
        this.surveyBeginDateUtc = surveyBeginDateUtc;
    }

    public Long getSurveyEndDateUtc() {
        return surveyEndDateUtc;
    }

    public void setSurveyEndDateUtc(Long surveyEndDateUtc) {
        this.surveyEndDateUtc = surveyEndDateUtc;
    }

    public Integer getCarportGroupId() {
        return carportGroupId;
    }

    public void setCarportGroupId(Integer carportGroupId) {
        this.carportGroupId = carportGroupId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorEntranceGroups() {
        return errorEntranceGroups;
    }

    public void setErrorEntranceGroups(String errorEntranceGroups) {
        this.errorEntranceGroups = errorEntranceGroups;
    }

    public String getErrorSurveyGroups() {
        return errorSurveyGroups;
    }

    public void setErrorSurveyGroups(String errorSurveyGroups) {
        this.errorSurveyGroups = errorSurveyGroups;
    }

    public String getErrorEntranceBeginDate() {
        return errorEntranceBeginDate;
    }

    public void setErrorEntranceBeginDate(String errorEntranceBeginDate) {
        this.errorEntranceBeginDate = errorEntranceBeginDate;
    }

    public String getErrorEntranceEndDate() {
        return errorEntranceEndDate;
    }

    public void setErrorEntranceEndDate(String errorEntranceEndDate) {
        this.errorEntranceEndDate = errorEntranceEndDate;
    }

    public String getErrorSurveyBeginDate() {
        return errorSurveyBeginDate;
    }

    public void setErrorSurveyBeginDate(String errorSurveyBeginDate) {
        this.errorSurveyBeginDate = errorSurveyBeginDate;
    }

    public String getErrorSurveyEndDate() {
        return errorSurveyEndDate;
    }

    public void setErrorSurveyEndDate(String errorSurveyEndDate) {
        this.errorSurveyEndDate = errorSurveyEndDate;
    }

    public String getErrorPersonId() {
        return errorPersonId;
    }

    public void setErrorPersonId(String errorPersonId) {
        this.errorPersonId = errorPersonId;
    }

}
