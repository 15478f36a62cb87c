/*
 * Builds one stored vehicle pass record from one of three capture shapes: a CarCapture, an
 * EntranceVehicleCapture or a PassingRecordInfo, each with its own constructor. Each constructor
 * copies the device and channel identity, plate, colour, brand, image addresses and capture time.
 * Absent values are filled with the unknown codes kept as constants, and createTime is stamped
 * with the current time. The PassingRecordInfo path derives the device fields from the channel
 * number and maps the colour, brand and type codes through CarHelper, with separate rules for
 * non-motor records. The rest of the class is plain getters and setters.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.bean;

import com.lanlavo.commons.base.Base;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.PassingRecordInfo;
import com.lanlavo.ipms.v1s1.capturemsg.util.DeviceInfoUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 车辆过车记录
 */
public class VehicleCapture implements Base {

    /**
     * Fallback codes written when a source leaves colour, brand or type unset; CAR_MODEL_OTHER
     * instead marks a motor type that CarHelper.carModellist does not hold.
     */
    private static final Integer CAR_COLOR_UNKNOWN = 99;
    private static final Integer CAR_BRAND_UNKNOWN = -1;
    private static final Integer CAR_MODEL_UNKNOWN = 0;
    private static final Integer CAR_MODEL_OTHER = -1;

    /**
     * No constructor sets id; it is filled only through setId.
     */
    private Long id;
    private String deviceCode;
    private Integer channelSeq;
    private String channelId;
    private String deviceName;
    private String channelName;
    private String carNum;
    private Integer carColor;
    private Integer carBrand;
    private String carImgUrl;
    private String carNumPic;
    private Date capDate;
    private Long capDateUtc;
    private Date createTime;
    /**
     * None of the constructors set inVehicleGroup or carNumcolor, so only their setters fill them.
     */
    private String inVehicleGroup;
    //车辆类型
    private Integer carType;
    //车牌号颜色
    private Integer carNumcolor;

    /**
     * Leaves every field null, for callers that build the record entirely with setters.
     */
    public VehicleCapture() {
    }

    /**
     * Colour and brand are converted with intValue() and fall back to the unknown codes when null;
     * carType is not set on this path and stays null.
     */
    public VehicleCapture(CarCapture carCapture) {
        deviceCode = carCapture.getDevId();
        channelSeq = carCapture.getDevChnNum();
        channelId = carCapture.getDevChnId();
        deviceName = carCapture.getDevName();
        channelName = carCapture.getDevChnName();
        carNum = valueToString(carCapture.getCarNum(), "");
        carColor = carCapture.getCarColor() != null ? carCapture.getCarColor().intValue() : CAR_COLOR_UNKNOWN;
        carBrand = carCapture.getCarBrand() != null ? carCapture.getCarBrand().intValue() : CAR_BRAND_UNKNOWN;
        carImgUrl = valueToString(carCapture.getCarImgUrl(), "");
        carNumPic = valueToString(carCapture.getCarNumPic(), "");
        // Both capture times are copied as given, not derived from one another as in the
        // PassingRecordInfo constructor.
        capDate = carCapture.getCapTime();
        capDateUtc = carCapture.getCapTimeUTC();
        createTime = new Date();
    }

    /**
     * Unlike the CarCapture path, this one also fills carType from the vehicle model, defaulting
     * to CAR_MODEL_UNKNOWN.
     */
    public VehicleCapture(EntranceVehicleCapture carCapture) {
        deviceCode = carCapture.getDeviceCode();
        channelSeq = carCapture.getChannelSeq();
        channelId = carCapture.getChannelId();
        deviceName = carCapture.getDeviceName();
        channelName = carCapture.getChannelName();
        carNum = valueToString(carCapture.getCarNum(), "");
        carColor = carCapture.getVehicleColor() != null ? carCapture.getVehicleColor() : CAR_COLOR_UNKNOWN;
        carBrand = carCapture.getVehicleBrand() != null ? carCapture.getVehicleBrand() : CAR_BRAND_UNKNOWN;
        carType = carCapture.getVehicleModel() != null ? carCapture.getVehicleModel() : CAR_MODEL_UNKNOWN;
        carImgUrl = valueToString(carCapture.getCarImgUrl(), "");
        carNumPic = valueToString(carCapture.getCarNumPic(), "");
        capDate = carCapture.getCapDate();
        capDateUtc = carCapture.getCapDateUtc();
        createTime = new Date();
    }

    public VehicleCapture(PassingRecordInfo passingRecordInfo) {
        // The device code, channel sequence and both names are all derived from getChnlNo()
        // through ChannelIdUtils and DeviceInfoUtil, so a wrong channel number affects every
        // device field.
        channelId = passingRecordInfo.getChnlNo();
        deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        channelSeq = ChannelIdUtils.getChannelSeq(channelId);
        deviceName = DeviceInfoUtil.getDeviceName(deviceCode);
        channelName = DeviceInfoUtil.getChannelName(passingRecordInfo.getChnlNo());
        carNum = valueToString(passingRecordInfo.getPlateNumber(), "");
        // For non-motor records, a non-empty colour is translated to the motor colour scale by
        // CarHelper and then parsed, and an empty one gives CAR_COLOR_UNKNOWN; Integer.valueOf
        // throws NumberFormatException if the translated value is not numeric.
        if (TrueFalse.TRUE.getStrCode().equals(passingRecordInfo.getIsNonMotor())) {
            carColor = StringUtil.isNotEmpty(passingRecordInfo.getCarColor()) ?
                    Integer.valueOf(CarHelper.nonMotorColor2MotorColor(passingRecordInfo.getCarColor())) : CAR_COLOR_UNKNOWN;
        } else {
            if (StringUtil.isEmpty(passingRecordInfo.getCarColor())) {
                carColor = CAR_COLOR_UNKNOWN;
            } else {
                // A motor colour missing from CarHelper.carColorList is stored as 100 rather than
                // parsed, while a listed value such as "5" would be parsed to 5.
                if (!CarHelper.carColorList.contains(passingRecordInfo.getCarColor()))
                    carColor = Integer.valueOf("100");
                else
                    carColor = Integer.valueOf(passingRecordInfo.getCarColor());
            }
        }

        // Brand is unknown for any non-motor record or an empty logo; otherwise the logo string is
        // parsed and mapped to the platform brand code by CarHelper.
        if (StringUtils.isEmpty(passingRecordInfo.getCarLogo())
                || TrueFalse.TRUE.getStrCode().equals(passingRecordInfo.getIsNonMotor())) {
            carBrand = CAR_BRAND_UNKNOWN;
        } else {
            carBrand = CarHelper.convertPlatformCarBrand(Integer.valueOf(passingRecordInfo.getCarLogo()));
        }

        // A non-motor record gets carType 18 only when its type is in CarHelper.motorTypeList;
        // otherwise carType stays null rather than CAR_MODEL_UNKNOWN.
        if (TrueFalse.TRUE.getStrCode().equals(passingRecordInfo.getIsNonMotor())) {
            if (CarHelper.motorTypeList.contains(passingRecordInfo.getCarType())) {
                carType = NumberUtils.toInt("18");
            }
        } else {
            // For motor records, an empty type gives CAR_MODEL_UNKNOWN (0), a type missing from
            // carModellist gives CAR_MODEL_OTHER (-1), and a listed type is parsed as given.
            if (StringUtils.isEmpty(passingRecordInfo.getCarType())) {
                carType = CAR_MODEL_UNKNOWN;
            } else {
                if (!CarHelper.carModellist.contains(passingRecordInfo.getCarType()))
                    carType = CAR_MODEL_OTHER;
                else
                    carType = Integer.valueOf(passingRecordInfo.getCarType());
            }
        }

        carImgUrl = valueToString(passingRecordInfo.getCarImgUrl(), "");
        carNumPic = valueToString(passingRecordInfo.getCarNumImgUrl(), "");
        // getCapTime() is read as whole seconds and scaled to milliseconds, so "1234" becomes
        // 1234000, and capDate is built from that same value so both times agree; a null or
        // non-numeric value makes Long.parseLong throw.
        capDateUtc = Long.parseLong(passingRecordInfo.getCapTime()) * 1000;
        capDate = new Date(capDateUtc);
        createTime = new Date();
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(Integer carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarNumPic() {
        return carNumPic;
    }

    public void setCarNumPic(String carNumPic) {
        this.carNumPic = carNumPic;
    }

    public Date getCapDate() {
        return capDate;
    }

    public void setCapDate(Date capDate) {
        this.capDate = capDate;
    }

    public Long getCapDateUtc() {
        return capDateUtc;
    }

    public void setCapDateUtc(Long capDateUtc) {
        this.capDateUtc = capDateUtc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getInVehicleGroup() {
        return inVehicleGroup;
    }

    public void setInVehicleGroup(String inVehicleGroup) {
        this.inVehicleGroup = inVehicleGroup;
    }

    public Integer getCarType() {
        return carType;
    }

    public Integer getCarNumcolor() {
        return carNumcolor;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public void setCarNumcolor(Integer carNumcolor) {
        this.carNumcolor = carNumcolor;
    }
}
