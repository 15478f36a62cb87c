/*
 * Row holder for one recognition: id, code, channel id, start time and matched person id, all
 * nullable and read through plain accessors.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A face recognition record: a capture matched to a person of a library (adm_face_recognition_record).
 */
public class FaceRecognitionRecord {

    private Long id;

    private String code;

    /**
     * This class holds the channel id, where FaceDetectionRecord holds a channelName instead.
     */
    private String channelId;

    private Long beginTime;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

}
