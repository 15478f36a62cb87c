/*
 * Carries the parameters of a paged query of one area's stay records, all held as text, so
 * whatever reads them parses page, size and times itself. The class has no logic and no checks:
 * each setter stores what it is given, null included.
 */
package com.lanlavo.obms.acp.xo;

import java.util.List;

/**
 * A page query of an area's stay records: page (from 1) and size, time window (UTC seconds), keyword, event levels.
 */
public class AreaStayRecordPageXo {

    private String areaCode;

    /**
     * Pages count from 1, so page "3" with page size "20" covers the 41st to the 60th record.
     */
    private String page;

    private String pageSize;

    private String keyword;

    /**
     * Lower bound of the time window; together with endTime it bounds which records the query
     * covers.
     */
    private String startTime;

    private String endTime;

    /** "-1" alone: no level wanted */
    private List<String> eventLevels;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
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

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setEventLevels(List<String> eventLevels) {
        this.eventLevels = eventLevels;
    }
}
