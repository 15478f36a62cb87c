/*
 * Export request for attribute searches. It inherits the file, user, locale and record id fields
 * of FaceDetectionRecordSessionExport and adds the same channel, gender and age filters that
 * FaceDetectionTimeRangeQuery carries, plus begin and end times.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * An export of the face capture records found by attributes: the file it makes and the query.
 */
public class FaceDetectionRecordFeatureExport extends FaceDetectionRecordSessionExport {

    /**
     * The channel filter is a List, so duplicates are kept, unlike the Set in
     * FaceFeatureQueryBean.
     */
    private java.util.List<String> channelIds;

    private Long beginTime;

    private Long endTime;

    private Integer gender;

    /**
     * Each age bound is set and read on its own, and the bean keeps no link between beginAge and
     * endAge.
     */
    private Integer beginAge;

    private Integer endAge;

    public java.util.List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(java.util.List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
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

}
