/*
 * A human target detected by the DMS. It holds image links, capture time, compliance data and
 * boolean attribute flags. getHumanRecord turns it into the record that VideoAnalyseHandler saves.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.videoAnalyse.bean.HumanRecordBean;
import java.util.List;

/**
 * A human target the DMS detected, with its attributes.
 */
public class HumanDataInfo {

    private String deviceCode;

    private int channelSeq;

    private String faceImageUrl;

    private String humanImageUrl;

    private String pictureUrl;

    private long captureTime;

    /**
     * Primitive boolean, so an absent enable flag reads as false while compliantMark may still
     * carry a value.
     */
    private boolean compliantMarkEnable;

    /**
     * Boxed, so an absent mark is null rather than 0.
     */
    private Integer compliantMark;

    /**
     * May be null when the report lists no compliance types.
     */
    private List<Integer> compliantTypes;

    /**
     * All the attribute flags from here on are primitive, so a flag missing from the input reads
     * as false, the same as a reported false.
     */
    private boolean withSafetyHat;

    private boolean withVest;

    private boolean withMask;

    private boolean withGlass;

    private boolean withHat;

    private boolean withHelmet;

    private boolean carryBag;

    private boolean shoulderBag;

    /**
     * Builds a new record on each call and copies only the device, channel, image links and time.
     * The compliance fields and the attribute flags (hat, vest, mask, glasses, helmet, bags) are
     * not carried into it.
     */
    public HumanRecordBean getHumanRecord() {
        HumanRecordBean record = new HumanRecordBean();
        record.setDeviceCode(deviceCode);
        record.setChannelSeq(channelSeq);
        // The channel id is built from the device code and sequence with the fixed 1 and 0
        // arguments that NonVehicleDataInfo also uses. Both record kinds from the same device
        // channel therefore get the same id.
        record.setChannelId(ChannelIdUtils.toChannelId(deviceCode, 1, 0, channelSeq));
        record.setFaceImageUrl(faceImageUrl);
        record.setHumanImageUrl(humanImageUrl);
        record.setPictureUrl(pictureUrl);
        // Seconds to milliseconds: 1700000000 becomes 1700000000000. A missing captureTime stays
        // 0, which gives the epoch itself.
        record.setCaptureTimeUtc(captureTime * 1000);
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

    public String getFaceImageUrl() {
        return faceImageUrl;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public String getHumanImageUrl() {
        return humanImageUrl;
    }

    public void setHumanImageUrl(String humanImageUrl) {
        this.humanImageUrl = humanImageUrl;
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

    public boolean isCompliantMarkEnable() {
        return compliantMarkEnable;
    }

    public void setCompliantMarkEnable(boolean compliantMarkEnable) {
        this.compliantMarkEnable = compliantMarkEnable;
    }

    public Integer getCompliantMark() {
        return compliantMark;
    }

    public void setCompliantMark(Integer compliantMark) {
        this.compliantMark = compliantMark;
    }

    public List<Integer> getCompliantTypes() {
        return compliantTypes;
    }

    public void setCompliantTypes(List<Integer> compliantTypes) {
        this.compliantTypes = compliantTypes;
    }

    public boolean isWithSafetyHat() {
        return withSafetyHat;
    }

    public void setWithSafetyHat(boolean withSafetyHat) {
        this.withSafetyHat = withSafetyHat;
    }

    public boolean isWithVest() {
        return withVest;
    }

    public void setWithVest(boolean withVest) {
        this.withVest = withVest;
    }

    public boolean isWithMask() {
        return withMask;
    }

    public void setWithMask(boolean withMask) {
        this.withMask = withMask;
    }

    public boolean isWithGlass() {
        return withGlass;
    }

    public void setWithGlass(boolean withGlass) {
        this.withGlass = withGlass;
    }

    public boolean isWithHat() {
        return withHat;
    }

    public void setWithHat(boolean withHat) {
        this.withHat = withHat;
    }

    public boolean isWithHelmet() {
        return withHelmet;
    }

    public void setWithHelmet(boolean withHelmet) {
        this.withHelmet = withHelmet;
    }

    public boolean isCarryBag() {
        return carryBag;
    }

    public void setCarryBag(boolean carryBag) {
        this.carryBag = carryBag;
    }

    public boolean isShoulderBag() {
        return shoulderBag;
    }

    public void setShoulderBag(boolean shoulderBag) {
        this.shoulderBag = shoulderBag;
    }
}
