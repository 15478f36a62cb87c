package com.lanlavo.admin.biz.face.bean;

/**
 * A face capture record of a channel (adm_face_detection_record).
 */
public class FaceDetectionRecord {

    private Long id;

    private String code;

    private String channelId;

    private String channelName;

    private Long beginTime;

    private String faceImageUrl;

    private String pictureUrl;

    private String personId;

    private Integer personSimilarity;

    private Integer gender;

    private Integer age;

    private Integer emotion;

    private Integer glasses;

    private Integer beard;

    private Integer mask;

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

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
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
