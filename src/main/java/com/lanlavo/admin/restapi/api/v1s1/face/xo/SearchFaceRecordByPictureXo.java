/*
 * Carries a search-by-picture request; every field is required, a non-empty channel list and
 * non-blank strings, and each is kept as received with no parsing in this class.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * A search by picture: the picture, the channels, the time range and the least similarity.
 */
public class SearchFaceRecordByPictureXo {

    @NotEmpty
    private List<String> channelIds;

    /**
     * Similarity and the time bounds are text; unlike FaceDetectionRecordSearchXo, no conversion
     * to numbers or milliseconds happens here.
     */
    @NotBlank
    private String similarity;

    @NotBlank
    private String beginTime;

    @NotBlank
    private String endTime;

    /**
     * The picture travels as a string inside the request itself.
     */
    @NotBlank
    private String faceImageData;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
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

    public String getFaceImageData() {
        return faceImageData;
    }

    public void setFaceImageData(String faceImageData) {
        this.faceImageData = faceImageData;
    }

}
