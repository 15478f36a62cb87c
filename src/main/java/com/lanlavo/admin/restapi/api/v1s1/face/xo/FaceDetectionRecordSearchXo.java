/*
 * Receives an attribute search request and turns it through convertXoToObj into a
 * FaceDetectionTimeRangeQuery. Bean validation has to run first: convertXoToObj parses beginTime
 * and endTime with no null check, so a missing or non-numeric value throws during conversion.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import com.lanlavo.admin.biz.face.bean.FaceDetectionTimeRangeQuery;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * A page of face capture records by attributes: channels, time range, gender, age range; the page asked and the page shown.
 */
public class FaceDetectionRecordSearchXo {

    @NotEmpty
    private List<String> channelIds;

    @NotBlank
    private String beginTime;

    @NotBlank
    private String endTime;

    private Integer gender;

    private Integer beginAge;

    private Integer endAge;

    /**
     * page and currentPageNo are required, but convertXoToObj does not copy them; only pageSize
     * goes into the query, so the page numbers have to be read from this object.
     */
    @NotNull
    private Integer page;

    @NotNull
    private Integer currentPageNo;

    @NotNull
    private Integer pageSize;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(Integer currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public FaceDetectionTimeRangeQuery convertXoToObj() {
        FaceDetectionTimeRangeQuery query = new FaceDetectionTimeRangeQuery();
        query.setChannelIds(channelIds);
        // The times arrive as seconds and are multiplied by 1000 into milliseconds, so "90"
        // becomes 90000; a value that is not a plain integer throws NumberFormatException.
        query.setStartTime(Long.parseLong(beginTime) * 1000);
        query.setEndTime(Long.parseLong(endTime) * 1000);
        // Gender and the age bounds are copied as they are, nulls included.
        query.setGender(gender);
        query.setBeginAge(beginAge);
        query.setEndAge(endAge);
        query.setPageSize(pageSize);
        return query;
    }

}
