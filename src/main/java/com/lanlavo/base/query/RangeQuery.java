package com.lanlavo.base.query;

/**
 * A page of records in a time range [startTime, endTime] (ms UTC) read without a page number: the next page starts
 * after the anchor (pageByTime, pageById) of the last record read. A sharded read splits it into one query per shard.
 */
public class RangeQuery implements Cloneable {

    private Long startTime;

    private Long endTime;

    private Integer pageSize;

    private Long pageByTime;

    private Long pageById;

    /** true: newest first; false: oldest first */
    private boolean desc = true;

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

    /**
     * Turns the reading direction round (to page backwards from the anchor).
     */
    public void reverse() {
        this.desc = !this.desc;
    }

    /**
     * The same query over the part [startTime, endTime] of its range.
     */
    public RangeQuery copy(Long startTime, Long endTime) {
        try {
            RangeQuery query = (RangeQuery) super.clone();
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            return query;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
