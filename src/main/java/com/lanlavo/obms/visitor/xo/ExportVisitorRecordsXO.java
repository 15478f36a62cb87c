package com.lanlavo.obms.visitor.xo;

import com.lanlavo.common.importExportUtil.ExportRangeXo;

import java.util.HashMap;
import java.util.Map;

/**
 * An export of the visitor records: the search (name, status, arrival time range), the range (0 the search, 1 the
 * selected ids, 2 from a number), with pictures or not (dataType 1), and the zip password the client AES-encrypted.
 */
public class ExportVisitorRecordsXO extends ExportRangeXo {

    private String visitorName;

    private String status;

    private Long startTime;

    private Long endTime;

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
}
