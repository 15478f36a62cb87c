/*
 * Abstract base that carries the fields a face capture shares: the channel, the two picture URLs
 * and the face attributes, all reached through plain getters and setters. The attributes are boxed
 * Integers, so an attribute the source did not report stays null rather than reading as zero.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * What a face capture shows (records, device search results, their answers): channel, pictures, face attributes.
 */
public abstract class FaceCaptureAttributes {

    private String channelId;

    private String faceImageUrl;

    private String pictureUrl;

    /**
     * Each attribute is an integer code with no range check in this class; any value set is
     * returned unchanged.
     */
    private Integer gender;

    private Integer age;

    private Integer emotion;

    private Integer glasses;

    private Integer beard;

    private Integer mask;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

}
