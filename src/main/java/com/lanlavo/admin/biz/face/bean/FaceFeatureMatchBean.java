/*
 * One hit of a search by picture: the matched capture's id, code, channel and capture time, the
 * similarity score and the person id. FaceFeatureQueryResult collects these in its list.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A capture whose face feature matched the searched picture (from the DMS search of the platform).
 */
public class FaceFeatureMatchBean {

    private Long id;

    private String code;

    private Long captureTime;

    private String channelId;

    /**
     * similarity is a nullable Integer score. Unboxing it when unset throws NullPointerException.
     */
    private Integer similarity;

    /**
     * personId is a free String and can be null when no person is set.
     */
    private String personId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Long captureTime) {
        this.captureTime = captureTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getSimilarity() {
        return similarity;
    }

    public void setSimilarity(Integer similarity) {
        this.similarity = similarity;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

}
