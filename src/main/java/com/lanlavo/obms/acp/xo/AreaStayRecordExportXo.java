package com.lanlavo.obms.acp.xo;

import java.util.List;

/**
 * An export of an area's stay records: the query, the range (0 all, 1 the selected ids, 2 from a number on), the
 * time shown (displayTimezoneOffset 1: the device's) and the zip password the client encrypted.
 */
public class AreaStayRecordExportXo {

    private String areaCode;

    private String keyword;

    private String startTime;

    private String endTime;

    private List<String> eventLevels;

    /** 0 or empty: without pictures */
    private String dataType;

    private String exportRange;

    private List<Long> selectIds;

    private String exportStartNo;

    private String exportNumber;

    private String displayTimezoneOffset;

    private String encryptPass;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<String> getEventLevels() {
        return eventLevels;
    }

    public void setEventLevels(List<String> eventLevels) {
        this.eventLevels = eventLevels;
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

    public List<Long> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<Long> selectIds) {
        this.selectIds = selectIds;
    }

    public String getExportStartNo() {
        return exportStartNo;
    }

    public void setExportStartNo(String exportStartNo) {
        this.exportStartNo = exportStartNo;
    }

    public String getExportNumber() {
        return exportNumber;
    }

    public void setExportNumber(String exportNumber) {
        this.exportNumber = exportNumber;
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
