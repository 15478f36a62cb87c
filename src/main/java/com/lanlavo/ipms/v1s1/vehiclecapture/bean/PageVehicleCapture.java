package com.lanlavo.ipms.v1s1.vehiclecapture.bean;

import com.lanlavo.admin.base.bean.RangeQuery;

import java.util.List;

/**
 * A page query of the passing records (c_picrecord): time range, channels, plate; and the export's options.
 */
public class PageVehicleCapture extends RangeQuery {

    private List<String> channelIds;

    private String carNum;

    /** the moment the paging started (ms): records written later are left out */
    private Long sequence;

    private List<Long> selectIds;

    /** sort of the selected records: "field" or "field desc" */
    private List<String> orderList;

    /** 1: the export shows the time zone offset */
    private String displayTimezoneOffset;

    /** 1: the export has the pictures */
    private String dataType;

    /** ExportTypeEnum: all records of the query or the selected ones */
    private String exportRange;

    private String encryptPass;
    /** plates looked for */
    private List<String> plateNos;
    /** 1: the plate equals one of plateNos, else contains it */
    private Integer plateNoMatchMode;
    private Integer vehicleColor;
    private Integer vehicleBrand;
    private Integer vehicleModel;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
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

    public List<String> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<String> orderList) {
        this.orderList = orderList;
    }

    public String getDisplayTimezoneOffset() {
        return displayTimezoneOffset;
    }

    public void setDisplayTimezoneOffset(String displayTimezoneOffset) {
        this.displayTimezoneOffset = displayTimezoneOffset;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getExportRange() {
        return exportRange;
    }

    public void setExportRange(String exportRange) {
        this.exportRange = exportRange;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public List<String> getPlateNos() {
        return plateNos;
    }

    public void setPlateNos(List<String> plateNos) {
        this.plateNos = plateNos;
    }

    public Integer getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(Integer plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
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
}
