/*
 * Paging query passed whole to FaceDetectionRecordMapper.findPage. RangeQuery supplies the
 * inherited part, and this class adds channel, gender and age filters plus a startRow.
 */
package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.admin.base.bean.RangeQuery;

/**
 * A page of face capture records in a time range, filtered by channels and attributes.
 */
public class FaceDetectionTimeRangeQuery extends RangeQuery {

    /**
     * channelIds is a List, so duplicates pass through to the query as given.
     */
    private java.util.List<String> channelIds;

    private Integer gender;

    private Integer beginAge;

    private Integer endAge;

    /**
     * startRow is set by the caller and not computed from other fields here. It is a nullable
     * Integer.
     */
    private Integer startRow;

    public java.util.List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(java.util.List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getBeginAge() {
        return beginAge;
    }

    public void setBeginAge(Integer beginAge) {
        this.beginAge = beginAge;
    }

    public Integer getEndAge() {
        return endAge;
    }

    public void setEndAge(Integer endAge) {
        this.endAge = endAge;
    }

    public Integer getStartRow() {
        return startRow;
    }

    public void setStartRow(Integer startRow) {
        this.startRow = startRow;
    }

}
