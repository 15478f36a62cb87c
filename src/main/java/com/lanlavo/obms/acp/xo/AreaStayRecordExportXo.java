package com.lanlavo.obms.acp.xo;

import com.lanlavo.common.importExportUtil.ExportRangeXo;

import java.util.List;

/**
 * An export of an area's stay records: the query, the range (0 all, 1 the selected ids, 2 from a number on), the
 * time shown (displayTimezoneOffset 1: the device's) and the zip password the client encrypted.
 */
public class AreaStayRecordExportXo extends ExportRangeXo {

    private String areaCode;

    private String keyword;

    private String startTime;

    private String endTime;

    private List<String> eventLevels;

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
}
