package com.lanlavo.admin.base.bean;

/**
 * A page of records in a time range [startTime, endTime] (seconds), read from one table, without a page number:
 * the next page starts after the anchor (pageByTime, pageById) of the last record read.
 */
public class RangeQuery {

    private Long startTime;

    private Long endTime;

    private Integer pageSize;

    private Long pageByTime;

    private Long pageById;

    /** true: newest first (the records before the anchor); false: oldest first */
    private boolean desc = true;

    private String tableName;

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

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPageByTime() {
        return pageByTime;
    }

    public void setPageByTime(Long pageByTime) {
        this.pageByTime = pageByTime;
    }

    public Long getPageById() {
        return pageById;
    }

    public void setPageById(Long pageById) {
        this.pageById = pageById;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Turns the reading direction round (to page backwards from the anchor).
     */
    public void reverse() {
        this.desc = !this.desc;
    }
}
