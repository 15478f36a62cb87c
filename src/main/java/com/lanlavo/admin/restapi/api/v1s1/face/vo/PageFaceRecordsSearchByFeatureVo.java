package com.lanlavo.admin.restapi.api.v1s1.face.vo;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;

/**
 * A face capture record found by attributes.
 */
public class PageFaceRecordsSearchByFeatureVo implements BaseVo<FaceDetectionRecord, PageFaceRecordsSearchByFeatureVo> {

    private String id;

    private String channelId;

    private String channelName;

    private Long captureTime;

    private String faceImageUrl;

    private String pictureUrl;

    private Integer gender;

    private Integer age;

    private Integer emotion;

    private Integer glasses;

    private Integer beard;

    private Integer mask;

    private String personId;

    private Integer personSimilarity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getFaceImageUrl() {
        return faceImageUrl;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getEmotion() {
        return emotion;
    }

    public void setEmotion(Integer emotion) {
        this.emotion = emotion;
    }

    public Integer getGlasses() {
        return glasses;
    }

    public void setGlasses(Integer glasses) {
        this.glasses = glasses;
    }

    public Integer getBeard() {
        return beard;
    }

    public void setBeard(Integer beard) {
        this.beard = beard;
    }

    public Integer getMask() {
        return mask;
    }

    public void setMask(Integer mask) {
        this.mask = mask;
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

    @Override
    public PageFaceRecordsSearchByFeatureVo convertObjToVO(FaceDetectionRecord obj) {
        this.id = valueToString(obj.getId());
        this.channelId = obj.getChannelId();
        this.emotion = obj.getEmotion();
        this.glasses = obj.getGlasses();
        this.beard = obj.getBeard();
        this.mask = obj.getMask();
        this.personId = obj.getPersonId();
        this.personSimilarity = obj.getPersonSimilarity();
        return this;
    }

}
