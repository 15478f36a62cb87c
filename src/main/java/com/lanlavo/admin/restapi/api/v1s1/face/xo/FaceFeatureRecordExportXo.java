/*
 * Extends the session export request with attribute search criteria and turns it into a
 * FaceDetectionRecordFeatureExport: the inherited fill sets range, password and ids, then this
 * class adds channels, time range and attribute filters. The channel and time constraints sit in
 * the ExportRangeAll validation group, so they are checked only when that group is validated.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordFeatureExport;
import com.lanlavo.commons.enums.ExportTypeEnum;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * An export of the face capture records found by attributes: all of the query (exportRange 0) or the selected ids (1).
 */
public class FaceFeatureRecordExportXo extends FaceSessionRecordExportXo {

    @NotEmpty(groups = ExportTypeEnum.ExportRangeAll.class)
    private List<String> channelIds;

    @NotBlank(groups = ExportTypeEnum.ExportRangeAll.class)
    private String beginTime;

    @NotBlank(groups = ExportTypeEnum.ExportRangeAll.class)
    private String endTime;

    private Integer gender;

    private Integer beginAge;

    private Integer endAge;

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

    /**
     * Overrides the parent's convertXoToObj with a narrower return type, so a caller holding this
     * class gets the feature export.
     */
    public FaceDetectionRecordFeatureExport convertXoToObj() {
        FaceDetectionRecordFeatureExport export = fill(new FaceDetectionRecordFeatureExport());
        export.setChannelIds(channelIds == null ? new ArrayList<>() : channelIds);
        // Missing bounds widen to the whole range: no beginTime gives 0 and no endTime gives
        // Long.MAX_VALUE, while given values turn from seconds into milliseconds, so "90" becomes
        // 90000. Missing channels become an empty list rather than null.
        export.setBeginTime(beginTime == null ? 0L : Long.parseLong(beginTime) * 1000);
        export.setEndTime(endTime == null ? Long.MAX_VALUE : Long.parseLong(endTime) * 1000);
        export.setGender(gender);
        export.setBeginAge(beginAge);
        export.setEndAge(endAge);
        return export;
    }
}
