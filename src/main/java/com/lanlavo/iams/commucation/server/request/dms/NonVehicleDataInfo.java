/*
 * A non-motor vehicle detected by the DMS, with links to its riders' faces. getNonVehicleRecord
 * turns it into one vehicle record that holds one face bean per link. VideoAnalyseHandler saves
 * the vehicle and its faces through separate puts.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleFaceBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleRecordBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A non-motor vehicle the DMS detected, with its riders' faces.
 */
public class NonVehicleDataInfo {

    private String deviceCode;

    private int channelSeq;

    private String carImageUrl;

    private String pictureUrl;

    /**
     * Boxed, so colour and type stay null when absent and are copied to the record as null.
     */
    private Integer carColor;

    private Integer carType;

    private long captureTime;

    /**
     * One link per rider face. It may be null when no face was reported.
     */
    private List<String> faceUrls;

    /**
     * Builds a new record on each call.
     */
    public NonVehicleRecordBean getNonVehicleRecord() {
        NonVehicleRecordBean record = new NonVehicleRecordBean();
        record.setDeviceCode(deviceCode);
        record.setChannelSeq(channelSeq);
        // The channel id uses the same fixed 1 and 0 arguments as HumanDataInfo, so both record
        // kinds match for one device channel.
        record.setChannelId(ChannelIdUtils.toChannelId(deviceCode, 1, 0, channelSeq));
        record.setCarImageUrl(carImageUrl);
        record.setPictureUrl(pictureUrl);
        record.setCarColor(carColor);
        record.setCarType(carType);
        // Seconds to milliseconds: 1700000000 becomes 1700000000000.
        record.setCaptureTimeUtc(captureTime * 1000);
        // The face list is never null. It is empty when faceUrls is null or empty, so later code
        // can iterate it without a check.
        List<NonVehicleFaceBean> faces = new ArrayList<>();
        if (null != faceUrls) {
            for (String faceUrl : faceUrls) {
                NonVehicleFaceBean face = new NonVehicleFaceBean();
                face.setDeviceCode(deviceCode);
                // Each face takes the record's channel id and millisecond time instead of
                // computing them again. Two links give two faces with the same id and time.
                face.setChannelId(record.getChannelId());
                face.setFaceUrl(faceUrl);
                face.setCaptureTimeUtc(record.getCaptureTimeUtc());
                faces.add(face);
            }
        }
        record.setFaceInfos(faces);
        return record;
    }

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

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    public List<String> getFaceUrls() {
        return faceUrls;
    }

    public void setFaceUrls(List<String> faceUrls) {
        this.faceUrls = faceUrls;
    }
}
