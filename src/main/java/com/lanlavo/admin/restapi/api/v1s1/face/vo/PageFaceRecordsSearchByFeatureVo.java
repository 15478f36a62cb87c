/*
 * Turns a FaceDetectionRecord into a row of the attribute search reply: convertObjToVO fills this
 * instance, both its own fields and the attribute fields inherited from FaceCaptureAttributes, and
 * returns it. Fields the method does not set, such as channel name and capture time, keep their
 * earlier values and must be filled by the caller through the setters.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.vo;

import com.lanlavo.admin.biz.face.bean.FaceCaptureAttributes;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;

/**
 * A face capture record found by attributes.
 */
public class PageFaceRecordsSearchByFeatureVo extends FaceCaptureAttributes
        implements BaseVo<FaceDetectionRecord, PageFaceRecordsSearchByFeatureVo> {

    private String id;

    private String channelName;

    private Long captureTime;

    private String personId;

    private Integer personSimilarity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Long captureTime) {
        this.captureTime = captureTime;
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

    /**
     * Mutates and returns this, so each record needs a fresh instance, or values from an earlier
     * record carry over. The id goes through valueToString, which turns a null id into null rather
     * than the text "null".
     */
    @Override
    public PageFaceRecordsSearchByFeatureVo convertObjToVO(FaceDetectionRecord obj) {
        this.id = valueToString(obj.getId());
        setChannelId(obj.getChannelId());
        setEmotion(obj.getEmotion());
        setGlasses(obj.getGlasses());
        setBeard(obj.getBeard());
        setMask(obj.getMask());
        this.personId = obj.getPersonId();
        this.personSimilarity = obj.getPersonSimilarity();
        return this;
    }

}
