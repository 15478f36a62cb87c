package com.lanlavo.obms.visitor.xo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An export of the visitor records: the search (name, status, arrival time range), the range (0 the search, 1 the
 * selected ids, 2 from a number), with pictures or not (dataType 1), and the zip password the client AES-encrypted.
 */
public class ExportVisitorRecordsXO {

    private String visitorName;

    private String status;

    private Long startTime;

    private Long endTime;

    private String exportRange;

    private List<Long> selectIds;

    private String exportStartNo;

    private String exportNumber;

    private String dataType;

    private String displayTimezoneOffset;

    private String encryptPass;

    /** the search as the visitor SQL takes it */
    public Map<String, Object> createFilters() {
        Map<String, Object> filters = new HashMap<>();
        filters.put("visitorName", visitorName);
        filters.put("status", status);
        filters.put("startTime", startTime);
        filters.put("endTime", endTime);
        return filters;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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
