/*
 * Extends FaceCaptureAttributes with the fields of one search hit: an id, the device code that
 * produced it, a begin time and a similarity score.
 */
package com.lanlavo.admin.biz.personManager.pojo;

import com.lanlavo.admin.biz.face.bean.FaceCaptureAttributes;

/**
 * A capture a device found for a search by picture (the device search results kept in Redis).
 */
public class FaceDetectionSearch extends FaceCaptureAttributes {

    private Long id;

    private String deviceCode;

    /**
     * beginTimeUtc is kept as a Long number rather than as a Date.
     */
    private Long beginTimeUtc;

    /**
     * All four fields added here are boxed, so each is null until set, and a caller must check for
     * null before unboxing it.
     */
    private Integer similarity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getBeginTimeUtc() {
        return beginTimeUtc;
    }

    public void setBeginTimeUtc(Long beginTimeUtc) {
        this.beginTimeUtc = beginTimeUtc;
    }

    public Integer getSimilarity() {
        return similarity;
    }

    public void setSimilarity(Integer similarity) {
        this.similarity = similarity;
    }

}
