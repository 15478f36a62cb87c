/*
 * Turns one capture record, either a PassingRecordInfo or a JAXB-bound BayCarInfo, into a flat
 * record of a non-motor vehicle with typed fields. Both converting constructors run the same steps
 * in the same order. They derive the device, sequence and name of the channel from its id, and
 * keep colour and type only when these are in CarHelper's allowed lists. They parse the rider
 * count with a default, prefer the vehicle image URL, and turn the capture time from seconds into
 * milliseconds before deriving the report hour, week and day from it. Fields the source lacks are
 * set to empty strings. A change to one constructor must be mirrored in the other, and the no-arg
 * constructor with setters builds a record by hand.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.bean;

import com.lanlavo.commons.base.Base;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s1.capturemsg.bean.PassingRecordInfo;
import com.lanlavo.ipms.v1s1.capturemsg.util.DeviceInfoUtil;
import com.lanlavo.ipms.v1s1.traffic.bean.BayCarInfo;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 非机动车信息记录类
 */
public class NonVehicleRecord implements Base {
    
    /**
     * This colour code is stored when the source colour is null, empty or not in
     * CarHelper.nonMotorCarColorList.
     */
    private static final Integer CAR_COLOR_UNKNOWN = 99;
    /**
     * This type code is stored when the source type is null, empty or not in
     * CarHelper.nonMotorCarModelList.
     */
    private static final Integer CAR_MODEL_UNKNOWN = 0;

    /**
     * Neither converting constructor sets the id, so it stays null until setId is called. toString
     * still prints it.
     */
    private Long id;

    private String faceId;

    private String deviceCode;

    /**
     * This is a primitive int, so a record built with the no-arg constructor reports 0 here rather
     * than null.
     */
    private int channelSeq;

    private String channelId;

    private String carImageUrl;

    private String pictureUrl;
    
    private Integer carType;

    private Integer carColor;

    private Integer riderNum;

    /**
     * captureTime and captureTimeUtc hold the same instant as a Date and as epoch milliseconds.
     * The constructors set both, but the setters are independent, so callers must keep the two in
     * step.
     */
    private Date captureTime;
    
    private long captureTimeUtc;

    private String carImageTop;

    private String carImageLeft;

    private String carImageBottom;

    private String carImageRight;

    /**
     * reportHour, reportWeek and reportDay are computed once from captureTime during construction.
     * A later setCaptureTime does not recompute them.
     */
    private Integer reportHour;

    private Integer reportWeek;

    private Integer reportDay;
    
    private String channelName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getRiderNum() {
        return riderNum;
    }

    public void setRiderNum(Integer riderNum) {
        this.riderNum = riderNum;
    }

    public Date getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Date captureTime) {
        this.captureTime = captureTime;
    }

    public long getCaptureTimeUtc() {
        return captureTimeUtc;
    }

    public void setCaptureTimeUtc(long captureTimeUtc) {
        this.captureTimeUtc = captureTimeUtc;
    }

    public String getCarImageTop() {
        return carImageTop;
    }

    public void setCarImageTop(String carImageTop) {
        this.carImageTop = carImageTop;
    }

    public String getCarImageLeft() {
        return carImageLeft;
    }

    public void setCarImageLeft(String carImageLeft) {
        this.carImageLeft = carImageLeft;
    }

    public String getCarImageBottom() {
        return carImageBottom;
    }

    public void setCarImageBottom(String carImageBottom) {
        this.carImageBottom = carImageBottom;
    }

    public String getCarImageRight() {
        return carImageRight;
    }

    public void setCarImageRight(String carImageRight) {
        this.carImageRight = carImageRight;
    }

    public Integer getReportHour() {
        return reportHour;
    }

    public void setReportHour(Integer reportHour) {
        this.reportHour = reportHour;
    }

    public Integer getReportWeek() {
        return reportWeek;
    }

    public void setReportWeek(Integer reportWeek) {
        this.reportWeek = reportWeek;
    }

    public Integer getReportDay() {
        return reportDay;
    }

    public void setReportDay(Integer reportDay) {
        this.reportDay = reportDay;
    }

    public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Every reference field starts null and both primitives start at 0. Nothing is derived, so
	 * every value must come from the setters.
	 */
	public NonVehicleRecord() {
      
    }
    
    public NonVehicleRecord(PassingRecordInfo passingRecordInfo) {

        this.channelId = passingRecordInfo.getChnlNo();
        // ChannelIdUtils splits the channel id into a device code and a channel sequence, so both
        // depend on the channel id read on the line above.
        this.deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        this.channelSeq = ChannelIdUtils.getChannelSeq(channelId);
        this.channelName = DeviceInfoUtil.getChannelName(passingRecordInfo.getChnlNo());

        // StringUtils.isEmpty treats null and "" alike. Membership is checked on the raw string
        // before Integer.valueOf runs, so a value that is missing or absent from the list falls
        // through to 99 without any parsing.
        if (!StringUtils.isEmpty(passingRecordInfo.getCarColor())
                && CarHelper.nonMotorCarColorList.contains(passingRecordInfo
                        .getCarColor())) {
            this.carColor = Integer.valueOf(passingRecordInfo.getCarColor());
        } else {
            this.carColor = CAR_COLOR_UNKNOWN;
        }

        // The type check works like the colour check. An unlisted or empty type becomes 0 and is
        // never passed to Integer.valueOf.
        if (!StringUtils.isEmpty(passingRecordInfo.getCarType())
                && CarHelper.nonMotorCarModelList.contains(passingRecordInfo
                        .getCarType())) {
            this.carType = Integer.valueOf(passingRecordInfo.getCarType());
        } else {
            this.carType = CAR_MODEL_UNKNOWN;
        }

        // A null or non-numeric rider count such as "abc" yields 0 instead of throwing.
        this.riderNum = NumberUtils.toInt(passingRecordInfo.getRiderNum(), 0);

        // Both image fields get the same URL. This is the vehicle image URL when it is non-empty,
        // otherwise the car image URL, which may itself be null.
        this.carImageUrl = StringUtils.isEmpty(passingRecordInfo.getVehicleImgUrl()) ? passingRecordInfo.getCarImgUrl() : passingRecordInfo.getVehicleImgUrl();
        this.pictureUrl = StringUtils.isEmpty(passingRecordInfo.getVehicleImgUrl()) ? passingRecordInfo.getCarImgUrl() : passingRecordInfo.getVehicleImgUrl();
        
        // Long.parseLong throws NumberFormatException for a null or non-numeric capTime, which
        // aborts construction. Multiplying by 1000 turns seconds into milliseconds, so
        // "1600000000" gives 1600000000000.
        this.captureTimeUtc = Long.parseLong(passingRecordInfo.getCapTime()) * 1000;
        this.captureTime = new Date(captureTimeUtc);
        
        // These lines need captureTime to be assigned first. Moving them above that assignment
        // would pass null to DateUtil.
        reportHour = DateUtil.getHourOfDay(captureTime);
        reportWeek = DateUtil.getDayOfWeek(captureTime);
        reportDay = DateUtil.getDayOfDate(captureTime);
        
        //由于非机动车信息里面不包含这几组，所以置为空
        faceId = "";
        // The image-position fields become empty strings rather than null, so consumers of the
        // record see a present but blank value.
        carImageTop = "";
        carImageBottom = "";
        carImageLeft = "";
        carImageRight = "";

    }
    
    /**
     * This constructor repeats the PassingRecordInfo steps field for field, reading from a
     * BayCarInfo. Its parameter keeps the name passingRecordInfo.
     */
    public NonVehicleRecord(BayCarInfo passingRecordInfo) {

        this.channelId = passingRecordInfo.getChnlNo();
        this.deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        this.channelSeq = ChannelIdUtils.getChannelSeq(channelId);
        this.channelName = DeviceInfoUtil.getChannelName(passingRecordInfo.getChnlNo());

        if (!StringUtils.isEmpty(passingRecordInfo.getCarColor())
                && CarHelper.nonMotorCarColorList.contains(passingRecordInfo
                        .getCarColor())) {
            this.carColor = Integer.valueOf(passingRecordInfo.getCarColor());
        } else {
            this.carColor = CAR_COLOR_UNKNOWN;
        }

        if (!StringUtils.isEmpty(passingRecordInfo.getCarType())
                && CarHelper.nonMotorCarModelList.contains(passingRecordInfo
                        .getCarType())) {
            this.carType = Integer.valueOf(passingRecordInfo.getCarType());
        } else {
            this.carType = CAR_MODEL_UNKNOWN;
        }

        this.riderNum = NumberUtils.toInt(passingRecordInfo.getRiderNum(), 0);

        this.carImageUrl = StringUtils.isEmpty(passingRecordInfo.getVehicleImgUrl()) ? passingRecordInfo.getCarImgUrl() : passingRecordInfo.getVehicleImgUrl(); 
        this.pictureUrl = StringUtils.isEmpty(passingRecordInfo.getVehicleImgUrl()) ? passingRecordInfo.getCarImgUrl() : passingRecordInfo.getVehicleImgUrl();
        
        // Here capTime is a String from XML, so the same parse rules and failure on non-numeric
        // input apply as for the other source.
        this.captureTimeUtc = Long.parseLong(passingRecordInfo.getCapTime()) * 1000;
        this.captureTime = new Date(captureTimeUtc);
        
        reportHour = DateUtil.getHourOfDay(captureTime);
        reportWeek = DateUtil.getDayOfWeek(captureTime);
        reportDay = DateUtil.getDayOfDate(captureTime);
        
        //由于非机动车信息里面不包含这几组，所以置为空
        faceId = "";
        carImageTop = "";
        carImageBottom = "";
        carImageLeft = "";
        carImageRight = "";

    }

    /**
     * The label reads NonVehicleRecordBean. The output leaves out captureTimeUtc and channelName,
     * so those two values do not show up in logs of this string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NonVehicleRecordBean [id=");
        builder.append(id);
        builder.append(", faceId=");
        builder.append(faceId);
        builder.append(", deviceCode=");
        builder.append(deviceCode);
        builder.append(", channelSeq=");
        builder.append(channelSeq);
        builder.append(", channelId=");
        builder.append(channelId);
        builder.append(", carImageUrl=");
        builder.append(carImageUrl);
        builder.append(", pictureUrl=");
        builder.append(pictureUrl);
        builder.append(", carType=");
        builder.append(carType);
        builder.append(", carColor=");
        builder.append(carColor);
        builder.append(", riderNum=");
        builder.append(riderNum);
        builder.append(", captureTime=");
        builder.append(captureTime);
        builder.append(", carImageTop=");
        builder.append(carImageTop);
        builder.append(", carImageLeft=");
        builder.append(carImageLeft);
        builder.append(", carImageBottom=");
        builder.append(carImageBottom);
        builder.append(", carImageRight=");
        builder.append(carImageRight);
        builder.append(", reportHour=");
        builder.append(reportHour);
        builder.append(", reportWeek=");
        builder.append(reportWeek);
        builder.append(", reportDay=");
        builder.append(reportDay);
        builder.append("]");
        return builder.toString();
    }

   
}
