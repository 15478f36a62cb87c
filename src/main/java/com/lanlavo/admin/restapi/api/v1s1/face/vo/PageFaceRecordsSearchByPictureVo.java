/*
 * Carries one row of a search-by-picture result: where and when the face was captured, the face
 * and scene picture URLs, the detected attributes, the matched person with its similarity, and
 * where the row came from. Every field, numbers included, is a String with a plain getter and
 * setter, and nothing in this class converts or checks a value.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.vo;

/**
 * A result of a search by picture; dataSource 2 the platform, 1 a device.
 */
public class PageFaceRecordsSearchByPictureVo {

    private String id;

    private String channelId;

    /**
     * Text here, while PageFaceRecordsSearchByFeatureVo holds capture time as a Long, so any
     * conversion is the caller's job.
     */
    private String captureTime;

    private String channelName;

    private String faceImageUrl;

    private String pictureUrl;

    private String gender;

    /**
     * Text rather than a number, so any range check on the age has to parse it first.
     */
    private String age;

    private String emotion;

    private String glasses;

    /**
     * Separate from personSimilarity further down; the two fields are set independently of each
     * other.
     */
    private String similarity;

    private String beard;

    private String mask;

    private String fringe;

    private String eye;

    private String mouth;

    /**
     * personId and personSimilarity stay null when unset, as does every field in this class.
     */
    private String personId;

    private String personSimilarity;

    /**
     * Held as text, so only "1" and "2" carry the meanings the class comment gives; nothing in
     * this class rejects other values.
     */
    private String dataSource;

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

    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getGlasses() {
        return glasses;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getFringe() {
        return fringe;
    }

    public void setFringe(String fringe) {
        this.fringe = fringe;
    }

    public String getEye() {
        return eye;
    }

    public void setEye(String eye) {
        this.eye = eye;
    }

    public String getMouth() {
        return mouth;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonSimilarity() {
        return personSimilarity;
    }

    public void setPersonSimilarity(String personSimilarity) {
        this.personSimilarity = personSimilarity;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
