/*
 * Plain mutable bean for one vehicle task row, read and written through VehicleTaskMapper and
 * turned into request items by BigVehicleTaskHandler.
 */
package com.lanlavo.ipms.v1s1.vehicletask.bean;

/**
 * A vehicle task: a plate to add to or delete from the list of an entrance camera (status 1 to issue, 2 issued, 3 failed).
 */
public class VehicleTask {

    /**
     * Filled by the mapper's per-row insert; the handler deletes rows by this id after a delete is
     * issued.
     */
    private Long id;

    /**
     * The handler sends all tasks of a list under the device code of the list's first task.
     */
    private String deviceCode;

    private String carNum;

    /**
     * Sent unchanged as "ListType".
     */
    private Integer listType;

    /**
     * Sent as "Owner".
     */
    private String mainOfCar;

    /**
     * Sent as "ValidStart"; the Date fields below are not part of the request.
     */
    private Long validStartDateUtc;

    /**
     * Sent as "ValidEnd".
     */
    private Long validEndDateUtc;

    private java.util.Date validDateStart;

    private java.util.Date validDateEnd;

    /**
     * Compared with OperType.DELETE's type; any other value, null included, is sent as "add".
     */
    private Integer operType;

    /**
     * The handler sets 2 when a PTS accepted the list and 3 otherwise.
     */
    private Integer status;

    /**
     * Empty string on success; on failure the last HTTP code as text, "-1" when no result came
     * back, or "no PTS" when no PTS service was found.
     */
    private String errorCode;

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

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getListType() {
        return listType;
    }

    public void setListType(Integer listType) {
        this.listType = listType;
    }

    public String getMainOfCar() {
        return mainOfCar;
    }

    public void setMainOfCar(String mainOfCar) {
        this.mainOfCar = mainOfCar;
    }

    public Long getValidStartDateUtc() {
        return validStartDateUtc;
    }

    public void setValidStartDateUtc(Long validStartDateUtc) {
        this.validStartDateUtc = validStartDateUtc;
    }

    public Long getValidEndDateUtc() {
        return validEndDateUtc;
    }

    public void setValidEndDateUtc(Long validEndDateUtc) {
        this.validEndDateUtc = validEndDateUtc;
    }

    public java.util.Date getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(java.util.Date validDateStart) {
        this.validDateStart = validDateStart;
    }

    public java.util.Date getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(java.util.Date validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
