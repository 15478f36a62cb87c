/*
 * Row holder for one face capture. It adds identity, time, matched person and face part fields to
 * those inherited from FaceCaptureAttributes. FaceDetectionRecordMapper returns lists of it from
 * lookups by code, by id and by page.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A face capture record of a channel (adm_face_detection_record).
 */
public class FaceDetectionRecord extends FaceCaptureAttributes {

    private Long id;

    /**
     * FaceDetectionRecordMapper.findByCodes finds records from a set of these codes, together with
     * sets of begin times and channel ids.
     */
    private String code;

    private String channelName;

    private Long beginTime;

    /**
     * personId has no default, so a record read or built without a match keeps it null.
     */
    private String personId;

    /**
     * personSimilarity and the face part fields below are boxed Integers that can be null.
     * Unboxing an unset one throws NullPointerException.
     */
    private Integer personSimilarity;

    private Integer fringe;

    private Integer eye;

    private Integer mouth;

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

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public Integer getPersonSimilarity() {
        return personSimilarity;
    }

    public void setPersonSimilarity(Integer personSimilarity) {
        this.personSimilarity = personSimilarity;
    }

    public Integer getFringe() {
        return fringe;
    }

    public void setFringe(Integer fringe) {
        this.fringe = fringe;
    }

    public Integer getEye() {
        return eye;
    }

    public void setEye(Integer eye) {
        this.eye = eye;
    }

    public Integer getMouth() {
        return mouth;
    }

    public void setMouth(Integer mouth) {
        this.mouth = mouth;
    }

}
