/*
 * Holds a device's self-description and its per-kind channel lists as a plain mutable bean. It is
 * filled either through its setters or in one step by convertObjToBean, which copies same-named
 * properties from a DeviceChannelInfo and then settles category and type. Every field starts null;
 * the two constructors differ only in whether deviceCategory is preset, and that preset survives
 * conversion when the source reports no category. Apart from convertObjToBean the class has no
 * logic: nothing validates values or links a count to its list.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AlarmInChannelInfo;
import com.lanlavo.admin.biz.device.bean.AudioLightChannelInfoBean;
import com.lanlavo.admin.biz.device.util.BoxAlarmChannelInfo;
import com.lanlavo.admin.biz.device.util.CviChnRelation;
import com.lanlavo.admin.biz.device.util.ExtraAlarmInChannelInfo;
import com.lanlavo.admin.biz.config.bean.Timezone;

import java.util.List;

/**
 * What a device reports about itself and its channels (the SOSO probe's answer).
 */
public class DeviceChannelInfoBean {

    /**
     * Lists hold whatever reference was passed to the setter or copied by convertObjToBean, with
     * no copy made. A change made through that list by another holder is therefore visible here
     * too.
     */
    private List<CameraBean> encoderChannels;

    private List<PosBean> posChannels;

    /**
     * Flag-like and count fields are boxed Integers, so null means never set or not reported.
     * Callers that unbox them into int must check for null first, or a NullPointerException is
     * thrown.
     */
    private Integer faceAuth;

    private List<CameraBean> decoderChannels;

    private List<AlarmSignalChannelInfoBean> alarmSignalChannels;

    /**
     * Several channel kinds share CameraBean as their element type, so only the list a value sits
     * in tells which kind of channel it describes.
     */
    private List<CameraBean> alarmOutChannels;

    private List<CameraBean> alarmInChannels;

    private List<CameraBean> accessChannels;

    private Integer protocolVersion;

    /**
     * Serial, capability, version and model strings are stored exactly as received; no trimming,
     * parsing or format check happens in this class.
     */
    private String deviceSn;

    private String deviceCapability;

    private String zeroChnEncode;

    private Integer property;

    /**
     * model, deviceModelStr and outerModel are three independent strings. convertObjToBean fills
     * each only when its source has a readable property of the same name and a compatible type.
     */
    private String model;

    private List<ExtraAlarmInChannelInfo> extraAlarmInChannels;

    /**
     * easDeviceChannels and easChannels are separate lists with different element types, and
     * easChannelNum is a third, independent value; none is derived from another.
     */
    private List<EasChannelInfoBean> easDeviceChannels;

    private List<CameraBean> easChannels;

    private List<DoorSubControllerInfoBean> doorSubControllers;

    private DoorCapabilityInfoBean doorCapability;

    /**
     * convertObjToBean always overwrites this field with the source's type, null included. A value
     * set earlier through the setter does not survive conversion.
     */
    private String deviceType;

    private String deviceModelStr;

    /**
     * The only field a constructor can preset. convertObjToBean replaces it only with a non-null
     * category from its source.
     */
    private String deviceCategory;

    /**
     * The CVI relation list and cviAlarmChnCount are kept apart; the count is not computed from
     * the list's size.
     */
    private List<CviChnRelation> cviChnRelations;

    private Integer cviAlarmChnCount;

    private Integer conbineStatus;

    private Integer boxAlarmChnCount;

    /**
     * As with the other pairs, boxAlarmChnCount and this list are stored separately. A count of 4
     * beside a two-element list is held unchanged if that is what was supplied.
     */
    private List<BoxAlarmChannelInfo> boxAlarmChannels;

    private Integer assistStream;

    /**
     * Holds a reference to a Timezone object rather than a copy, so later changes to that object
     * show through getTimezoneInfo.
     */
    private Timezone timezoneInfo;

    private String vender;

    private Integer unitEnable;

    private String softwareVersion;

    private String sipPwd;

    private String sipId;

    private Integer posChannelCount;

    private Integer phaseEnable;

    /**
     * Parking and LED partition data are each a single object rather than a list, stored next to a
     * separate count that nothing here checks against it.
     */
    private ParkingSpaceInfo parkingSpaceInfo;

    private Integer parkingSpaceCount;

    private String outerModel;

    private Integer mainSub;

    private Integer liftEnable;

    private Integer liftChannelCount;

    private LedPartitionInfo ledPartitionInfo;

    private Integer ledPartitionCount;

    private String hardwareVersion;

    private Integer extraAlarmInChannelCount;

    /**
     * Counts are not tied to their lists: encoderChannelCount is never set from
     * encoderChannels.size(), so the two agree only if the setter caller or conversion source made
     * them agree.
     */
    private Integer encoderChannelCount;

    private Integer enableDst;

    private Integer easChannelNum;

    private Integer dstType;

    /**
     * dstBeginTime and dstEndTime are kept as the strings supplied. The class never parses or
     * compares them, so an end earlier than a begin is stored unchanged.
     */
    private String dstEndTime;

    private String dstBeginTime;

    private Integer decoderChannelCount;

    private Integer buildingEnable;

    private Integer audioLightAlarmChnCount;

    private List<AudioLightChannelInfoBean> audioLightAlarmChannels;

    private Integer alarmSignalCount;

    private Integer alarmOutChannelCount;

    private Integer alarmInChannelCount;

    private Integer accessChannelCount;

    /**
     * Getters hand out the stored reference itself, so a caller that adds to or removes from the
     * returned list changes this bean's contents.
     */
    public List<CameraBean> getEncoderChannels() {
        return encoderChannels;
    }

    /**
     * Setters store the argument with no null check or copy; passing null clears the field.
     */
    public void setEncoderChannels(List<CameraBean> encoderChannels) {
        this.encoderChannels = encoderChannels;
    }

    public List<PosBean> getPosChannels() {
        return posChannels;
    }

    public void setPosChannels(List<PosBean> posChannels) {
        this.posChannels = posChannels;
    }

    public Integer getFaceAuth() {
        return faceAuth;
    }

    public void setFaceAuth(Integer faceAuth) {
        this.faceAuth = faceAuth;
    }

    public List<CameraBean> getDecoderChannels() {
        return decoderChannels;
    }

    public void setDecoderChannels(List<CameraBean> decoderChannels) {
        this.decoderChannels = decoderChannels;
    }

    public List<AlarmSignalChannelInfoBean> getAlarmSignalChannels() {
        return alarmSignalChannels;
    }

    public void setAlarmSignalChannels(List<AlarmSignalChannelInfoBean> alarmSignalChannels) {
        this.alarmSignalChannels = alarmSignalChannels;
    }

    public List<CameraBean> getAlarmOutChannels() {
        return alarmOutChannels;
    }

    public void setAlarmOutChannels(List<CameraBean> alarmOutChannels) {
        this.alarmOutChannels = alarmOutChannels;
    }

    public List<CameraBean> getAlarmInChannels() {
        return alarmInChannels;
    }

    public void setAlarmInChannels(List<CameraBean> alarmInChannels) {
        this.alarmInChannels = alarmInChannels;
    }

    public List<CameraBean> getAccessChannels() {
        return accessChannels;
    }

    public void setAccessChannels(List<CameraBean> accessChannels) {
        this.accessChannels = accessChannels;
    }

    public Integer getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(Integer protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(String deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public String getZeroChnEncode() {
        return zeroChnEncode;
    }

    public void setZeroChnEncode(String zeroChnEncode) {
        this.zeroChnEncode = zeroChnEncode;
    }

    public Integer getProperty() {
        return property;
    }

    public void setProperty(Integer property) {
        this.property = property;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<ExtraAlarmInChannelInfo> getExtraAlarmInChannels() {
        return extraAlarmInChannels;
    }

    public void setExtraAlarmInChannels(List<ExtraAlarmInChannelInfo> extraAlarmInChannels) {
        this.extraAlarmInChannels = extraAlarmInChannels;
    }

    public List<EasChannelInfoBean> getEasDeviceChannels() {
        return easDeviceChannels;
    }

    public void setEasDeviceChannels(List<EasChannelInfoBean> easDeviceChannels) {
        this.easDeviceChannels = easDeviceChannels;
    }

    public List<CameraBean> getEasChannels() {
        return easChannels;
    }

    public void setEasChannels(List<CameraBean> easChannels) {
        this.easChannels = easChannels;
    }

    public List<DoorSubControllerInfoBean> getDoorSubControllers() {
        return doorSubControllers;
    }

    public void setDoorSubControllers(List<DoorSubControllerInfoBean> doorSubControllers) {
        this.doorSubControllers = doorSubControllers;
    }

    public DoorCapabilityInfoBean getDoorCapability() {
        return doorCapability;
    }

    public void setDoorCapability(DoorCapabilityInfoBean doorCapability) {
        this.doorCapability = doorCapability;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModelStr() {
        return deviceModelStr;
    }

    public void setDeviceModelStr(String deviceModelStr) {
        this.deviceModelStr = deviceModelStr;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public List<CviChnRelation> getCviChnRelations() {
        return cviChnRelations;
    }

    public void setCviChnRelations(List<CviChnRelation> cviChnRelations) {
        this.cviChnRelations = cviChnRelations;
    }

    public Integer getCviAlarmChnCount() {
        return cviAlarmChnCount;
    }

    public void setCviAlarmChnCount(Integer cviAlarmChnCount) {
        this.cviAlarmChnCount = cviAlarmChnCount;
    }

    public Integer getConbineStatus() {
        return conbineStatus;
    }

    public void setConbineStatus(Integer conbineStatus) {
        this.conbineStatus = conbineStatus;
    }

    public Integer getBoxAlarmChnCount() {
        return boxAlarmChnCount;
    }

    public void setBoxAlarmChnCount(Integer boxAlarmChnCount) {
        this.boxAlarmChnCount = boxAlarmChnCount;
    }

    public List<BoxAlarmChannelInfo> getBoxAlarmChannels() {
        return boxAlarmChannels;
    }

    public void setBoxAlarmChannels(List<BoxAlarmChannelInfo> boxAlarmChannels) {
        this.boxAlarmChannels = boxAlarmChannels;
    }

    public Integer getAssistStream() {
        return assistStream;
    }

    public void setAssistStream(Integer assistStream) {
        this.assistStream = assistStream;
    }

    public Timezone getTimezoneInfo() {
        return timezoneInfo;
    }

    public void setTimezoneInfo(Timezone timezoneInfo) {
        this.timezoneInfo = timezoneInfo;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public Integer getUnitEnable() {
        return unitEnable;
    }

    public void setUnitEnable(Integer unitEnable) {
        this.unitEnable = unitEnable;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSipPwd() {
        return sipPwd;
    }

    public void setSipPwd(String sipPwd) {
        this.sipPwd = sipPwd;
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public Integer getPosChannelCount() {
        return posChannelCount;
    }

    public void setPosChannelCount(Integer posChannelCount) {
        this.posChannelCount = posChannelCount;
    }

    public Integer getPhaseEnable() {
        return phaseEnable;
    }

    public void setPhaseEnable(Integer phaseEnable) {
        this.phaseEnable = phaseEnable;
    }

    public ParkingSpaceInfo getParkingSpaceInfo() {
        return parkingSpaceInfo;
    }

    public void setParkingSpaceInfo(ParkingSpaceInfo parkingSpaceInfo) {
        this.parkingSpaceInfo = parkingSpaceInfo;
    }

    public Integer getParkingSpaceCount() {
        return parkingSpaceCount;
    }

    public void setParkingSpaceCount(Integer parkingSpaceCount) {
        this.parkingSpaceCount = parkingSpaceCount;
    }

    public String getOuterModel() {
        return outerModel;
    }

    public void setOuterModel(String outerModel) {
        this.outerModel = outerModel;
    }

    public Integer getMainSub() {
        return mainSub;
    }

    public void setMainSub(Integer mainSub) {
        this.mainSub = mainSub;
    }

    public Integer getLiftEnable() {
        return liftEnable;
    }

    public void setLiftEnable(Integer liftEnable) {
        this.liftEnable = liftEnable;
    }

    public Integer getLiftChannelCount() {
        return liftChannelCount;
    }

    public void setLiftChannelCount(Integer liftChannelCount) {
        this.liftChannelCount = liftChannelCount;
    }

    public LedPartitionInfo getLedPartitionInfo() {
        return ledPartitionInfo;
    }

    public void setLedPartitionInfo(LedPartitionInfo ledPartitionInfo) {
        this.ledPartitionInfo = ledPartitionInfo;
    }

    public Integer getLedPartitionCount() {
        return ledPartitionCount;
    }

    public void setLedPartitionCount(Integer ledPartitionCount) {
        this.ledPartitionCount = ledPartitionCount;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public Integer getExtraAlarmInChannelCount() {
        return extraAlarmInChannelCount;
    }

    public void setExtraAlarmInChannelCount(Integer extraAlarmInChannelCount) {
        this.extraAlarmInChannelCount = extraAlarmInChannelCount;
    }

    public Integer getEncoderChannelCount() {
        return encoderChannelCount;
    }

    public void setEncoderChannelCount(Integer encoderChannelCount) {
        this.encoderChannelCount = encoderChannelCount;
    }

    public Integer getEnableDst() {
        return enableDst;
    }

    public void setEnableDst(Integer enableDst) {
        this.enableDst = enableDst;
    }

    public Integer getEasChannelNum() {
        return easChannelNum;
    }

    public void setEasChannelNum(Integer easChannelNum) {
        this.easChannelNum = easChannelNum;
    }

    public Integer getDstType() {
        return dstType;
    }

    public void setDstType(Integer dstType) {
        this.dstType = dstType;
    }

    public String getDstEndTime() {
        return dstEndTime;
    }

    public void setDstEndTime(String dstEndTime) {
        this.dstEndTime = dstEndTime;
    }

    public String getDstBeginTime() {
        return dstBeginTime;
    }

    public void setDstBeginTime(String dstBeginTime) {
        this.dstBeginTime = dstBeginTime;
    }

    public Integer getDecoderChannelCount() {
        return decoderChannelCount;
    }

    public void setDecoderChannelCount(Integer decoderChannelCount) {
        this.decoderChannelCount = decoderChannelCount;
    }

    public Integer getBuildingEnable() {
        return buildingEnable;
    }

    public void setBuildingEnable(Integer buildingEnable) {
        this.buildingEnable = buildingEnable;
    }

    public Integer getAudioLightAlarmChnCount() {
        return audioLightAlarmChnCount;
    }

    public void setAudioLightAlarmChnCount(Integer audioLightAlarmChnCount) {
        this.audioLightAlarmChnCount = audioLightAlarmChnCount;
    }

    public List<AudioLightChannelInfoBean> getAudioLightAlarmChannels() {
        return audioLightAlarmChannels;
    }

    public void setAudioLightAlarmChannels(List<AudioLightChannelInfoBean> audioLightAlarmChannels) {
        this.audioLightAlarmChannels = audioLightAlarmChannels;
    }

    public Integer getAlarmSignalCount() {
        return alarmSignalCount;
    }

    public void setAlarmSignalCount(Integer alarmSignalCount) {
        this.alarmSignalCount = alarmSignalCount;
    }

    public Integer getAlarmOutChannelCount() {
        return alarmOutChannelCount;
    }

    public void setAlarmOutChannelCount(Integer alarmOutChannelCount) {
        this.alarmOutChannelCount = alarmOutChannelCount;
    }

    public Integer getAlarmInChannelCount() {
        return alarmInChannelCount;
    }

    public void setAlarmInChannelCount(Integer alarmInChannelCount) {
        this.alarmInChannelCount = alarmInChannelCount;
    }

    public Integer getAccessChannelCount() {
        return accessChannelCount;
    }

    public void setAccessChannelCount(Integer accessChannelCount) {
        this.accessChannelCount = accessChannelCount;
    }

    /**
     * Leaves every field null, deviceCategory included. A later convertObjToBean whose source
     * reports no category therefore leaves the category null.
     */
    public DeviceChannelInfoBean() {
    }

    /**
     * Presets the category as a fallback that convertObjToBean keeps whenever its source reports a
     * null category. A null argument is simply stored.
     */
    public DeviceChannelInfoBean(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    /** takes the probe's answer: its channel data, and its category and type as this device's */
    public void convertObjToBean(com.lanlavo.admin.biz.device.util.DeviceChannelInfo info) {
        // Saved before the copy because the next line overwrites deviceCategory whenever the
        // source exposes a readable property of that name. Without this, the constructor's preset
        // could be lost even when the source's category is null.
        String category = deviceCategory;
        // Spring's copyProperties sets each writable property of this bean from the readable
        // source property with the same name and a compatible type, copying null values too.
        // Properties the source lacks keep their current values. The copy is shallow, so lists and
        // nested objects end up shared with the source.
        org.springframework.beans.BeanUtils.copyProperties(info, this);
        // A non-null source category wins; otherwise the saved value is restored. Example: a bean
        // built with category "A" and converted from a source whose getCategory() returns null
        // keeps "A"; if getCategory() returns "B", the bean ends with "B".
        deviceCategory = info.getCategory() != null ? info.getCategory() : category;
        // Assigned after the copy with no null check, so it replaces any deviceType the copy set.
        // A source type of null leaves deviceType null, unlike the category, which falls back to
        // its saved value.
        deviceType = info.getType();
    }
}
