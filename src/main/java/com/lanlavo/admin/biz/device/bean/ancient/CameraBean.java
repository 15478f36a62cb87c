package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.ChannelIntelligent;

import java.util.List;

/**
 * A channel (camera) as the device reports it, with its intelligent functions (1 = supported).
 */
public class CameraBean {

    private String channelSeq;

    private String channelSubtype;

    private String channelName;

    private Integer splitMode;

    private List<Integer> supportPeriod;

    private String channelType;

    private String cameraType;

    private Integer cameraFunctions;

    private Integer trafficParkingOutDoor;

    private Integer trafficParking;

    private Integer supportScheduleReport;

    private Integer supportPirSensor;

    private Integer supportEptzLink;

    private Integer smartAlarm;

    private Integer radar;

    private Integer portraitDetect;

    private Integer peopleFlow;

    private Integer objectDetect;

    private Integer normalHeatMap;

    private Integer humanFacePrivacy;

    private Integer heatMapGraphDetection;

    private Integer faceDetect;

    private Integer faceAnalysis;

    private ChannelIntelligent channelIntelligent;

    private Integer anpr;

    public String getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(String channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelSubtype() {
        return channelSubtype;
    }

    public void setChannelSubtype(String channelSubtype) {
        this.channelSubtype = channelSubtype;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(Integer splitMode) {
        this.splitMode = splitMode;
    }

    public List<Integer> getSupportPeriod() {
        return supportPeriod;
    }

    public void setSupportPeriod(List<Integer> supportPeriod) {
        this.supportPeriod = supportPeriod;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public Integer getCameraFunctions() {
        return cameraFunctions;
    }

    public void setCameraFunctions(Integer cameraFunctions) {
        this.cameraFunctions = cameraFunctions;
    }

    public Integer getTrafficParkingOutDoor() {
        return trafficParkingOutDoor;
    }

    public void setTrafficParkingOutDoor(Integer trafficParkingOutDoor) {
        this.trafficParkingOutDoor = trafficParkingOutDoor;
    }

    public Integer getTrafficParking() {
        return trafficParking;
    }

    public void setTrafficParking(Integer trafficParking) {
        this.trafficParking = trafficParking;
    }

    public Integer getSupportScheduleReport() {
        return supportScheduleReport;
    }

    public void setSupportScheduleReport(Integer supportScheduleReport) {
        this.supportScheduleReport = supportScheduleReport;
    }

    public Integer getSupportPirSensor() {
        return supportPirSensor;
    }

    public void setSupportPirSensor(Integer supportPirSensor) {
        this.supportPirSensor = supportPirSensor;
    }

    public Integer getSupportEptzLink() {
        return supportEptzLink;
    }

    public void setSupportEptzLink(Integer supportEptzLink) {
        this.supportEptzLink = supportEptzLink;
    }

    public Integer getSmartAlarm() {
        return smartAlarm;
    }

    public void setSmartAlarm(Integer smartAlarm) {
        this.smartAlarm = smartAlarm;
    }

    public Integer getRadar() {
        return radar;
    }

    public void setRadar(Integer radar) {
        this.radar = radar;
    }

    public Integer getPortraitDetect() {
        return portraitDetect;
    }

    public void setPortraitDetect(Integer portraitDetect) {
        this.portraitDetect = portraitDetect;
    }

    public Integer getPeopleFlow() {
        return peopleFlow;
    }

    public void setPeopleFlow(Integer peopleFlow) {
        this.peopleFlow = peopleFlow;
    }

    public Integer getObjectDetect() {
        return objectDetect;
    }

    public void setObjectDetect(Integer objectDetect) {
        this.objectDetect = objectDetect;
    }

    public Integer getNormalHeatMap() {
        return normalHeatMap;
    }

    public void setNormalHeatMap(Integer normalHeatMap) {
        this.normalHeatMap = normalHeatMap;
    }

    public Integer getHumanFacePrivacy() {
        return humanFacePrivacy;
    }

    public void setHumanFacePrivacy(Integer humanFacePrivacy) {
        this.humanFacePrivacy = humanFacePrivacy;
    }

    public Integer getHeatMapGraphDetection() {
        return heatMapGraphDetection;
    }

    public void setHeatMapGraphDetection(Integer heatMapGraphDetection) {
        this.heatMapGraphDetection = heatMapGraphDetection;
    }

    public Integer getFaceDetect() {
        return faceDetect;
    }

    public void setFaceDetect(Integer faceDetect) {
        this.faceDetect = faceDetect;
    }

    public Integer getFaceAnalysis() {
        return faceAnalysis;
    }

    public void setFaceAnalysis(Integer faceAnalysis) {
        this.faceAnalysis = faceAnalysis;
    }

    public ChannelIntelligent getChannelIntelligent() {
        return channelIntelligent;
    }

    public void setChannelIntelligent(ChannelIntelligent channelIntelligent) {
        this.channelIntelligent = channelIntelligent;
    }

    public Integer getAnpr() {
        return anpr;
    }

    public void setAnpr(Integer anpr) {
        this.anpr = anpr;
    }
}
