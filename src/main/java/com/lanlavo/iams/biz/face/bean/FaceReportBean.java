/*
 * Holds one captured face as the platform stores and pushes it. convertByFaceData fills it from
 * the DMS face data: it copies the device and attribute fields, builds the channel id from the
 * device code and channel sequence, and prefixes picture paths with "@serviceId@". For example,
 * service "7" and path "a/b.jpg" give "@7@a/b.jpg". id, serviceCode, alarmCode and
 * personTypeAlarmCode are not set by the conversion and are left to their setters. code has a
 * getter but no setter.
 */
package com.lanlavo.iams.biz.face.bean;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.commucation.server.request.dms.CandidateInfo;
import com.lanlavo.iams.commucation.server.request.dms.FaceDataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A captured face as the platform records and pushes it.
 */
public class FaceReportBean {

    private Long id;

    private String deviceCode;

    private Integer channelSeq;

    private String channelId;

    private String serviceCode;

    private Integer objectType;

    private Integer age;

    private Integer sex;

    private Integer mask;

    private String faceImageUrl;

    private String pictureUrl;

    private String beginTime;

    private String alarmCode;

    private String personTypeAlarmCode;

    /**
     * Candidates matched to the face. Each conversion replaces this list, leaving it empty when
     * there are no candidates.
     */
    private List<FaceReportPersonBean> similarFaces;

    /**
     * The DMS face code, set only by convertByFaceData.
     */
    private String code;

    /**
     * Fills the report from the DMS's face data; picture paths are prefixed with the DMS service's id (@id@path).
     */
    public void convertByFaceData(FaceDataInfo dataInfo, String serviceId) {
        String prefix = "@" + serviceId + "@";
        this.deviceCode = dataInfo.getDeviceCode();
        this.channelSeq = dataInfo.getChannelSeq();
        this.channelId = ChannelIdUtils.toChannelId(deviceCode, 1, 0, channelSeq);
        this.objectType = dataInfo.getObjectType();
        this.age = dataInfo.getAge();
        this.sex = dataInfo.getSex();
        this.mask = dataInfo.getMask();
        // A null or empty path becomes "" instead of a bare prefix, which applies to both the face
        // image and the scene picture.
        this.faceImageUrl = null == dataInfo.getFaceImageUrl() || dataInfo.getFaceImageUrl().isEmpty() ? "" : prefix + dataInfo.getFaceImageUrl();
        this.pictureUrl = null == dataInfo.getPictureUrl() || dataInfo.getPictureUrl().isEmpty() ? "" : prefix + dataInfo.getPictureUrl();
        // String.valueOf turns the capture time into text, so a null capture time becomes the
        // string "null".
        this.beginTime = String.valueOf(dataInfo.getCaptureTime());
        this.code = dataInfo.getCode();
        this.similarFaces = new ArrayList<>();
        if (null != dataInfo.getCandidateInfo()) {
            for (CandidateInfo candidate : dataInfo.getCandidateInfo()) {
                FaceReportPersonBean person = new FaceReportPersonBean();
                person.setPersonId(candidate.getPersonId());
                person.setPersonName(candidate.getPersonName());
                // Only null is mapped to "" here; an empty candidate path still gets the prefix,
                // which yields "@id@".
                person.setFaceImageUrl(null == candidate.getFaceImageUrl() ? "" : prefix + candidate.getFaceImageUrl());
                person.setSimilarity(candidate.getSimilarity());
                similarFaces.add(person);
            }
        }
    }

    /**
     * The scene picture path (with its service prefix) used as the alarm picture.
     */
    public String getPictureUrlRelativePath() {
        // Returns the same prefixed value as getPictureUrl.
        return pictureUrl;
    }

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

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getMask() {
        return mask;
    }

    public void setMask(Integer mask) {
        this.mask = mask;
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

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getPersonTypeAlarmCode() {
        return personTypeAlarmCode;
    }

    public void setPersonTypeAlarmCode(String personTypeAlarmCode) {
        this.personTypeAlarmCode = personTypeAlarmCode;
    }

    public List<FaceReportPersonBean> getSimilarFaces() {
        return similarFaces;
    }

    public void setSimilarFaces(List<FaceReportPersonBean> similarFaces) {
        this.similarFaces = similarFaces;
    }

    public String getCode() {
        return code;
    }
}
