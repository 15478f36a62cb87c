/*
 * A face capture reported by the DMS. It holds device and channel, attribute values, image links,
 * capture time, the feature data, the matched candidates and the capture code. Every field except
 * code has a getter and a setter.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import java.util.List;

/**
 * A face the DMS captured (and the library persons it matched).
 */
public class FaceDataInfo {

    private String deviceCode;

    /**
     * Primitive, so a missing channel reads as 0 rather than null. This also holds for subType,
     * mask, age and sex.
     */
    private int channelSeq;

    /**
     * Unlike the other attribute fields this is boxed, so an absent value stays null. Unboxing it
     * needs a null check.
     */
    private Integer objectType;

    private int subType;

    private int mask;

    private int age;

    private int sex;

    private String faceImageUrl;

    private String pictureUrl;

    /**
     * Kept as given by the input. Other request classes here multiply such a value by 1000 to get
     * milliseconds.
     */
    private long captureTime;

    /**
     * Null when the report carries no feature data.
     */
    private FeatureInfo featureInfo;

    /**
     * May be null or empty when the face matched no library person. Check it before iterating.
     */
    private List<CandidateInfo> candidateInfo;

    /** the DMS's code of the capture (its detection code, which its face search by picture answers with) */
    private String code;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    public FeatureInfo getFeatureInfo() {
        return featureInfo;
    }

    public void setFeatureInfo(FeatureInfo featureInfo) {
        this.featureInfo = featureInfo;
    }

    public List<CandidateInfo> getCandidateInfo() {
        return candidateInfo;
    }

    public void setCandidateInfo(List<CandidateInfo> candidateInfo) {
        this.candidateInfo = candidateInfo;
    }

    /**
     * code has a getter but no setter in this class, so other code can read it but cannot set it
     * through this class.
     */
    public String getCode() {
        return code;
    }
}
