/*
 * Carries the settings for an LED sign command as a mutable bean. IpmsToMainQueueProducer converts
 * it to JSON params and sends it one of two ways. One path derives the target device code from
 * chanID and sends LED.controlIdle. The other path targets devId and sends LED.controlGuide. Every
 * field is a nullable wrapper or reference, so any field left unset travels as null.
 */
package com.lanlavo.ipms.v1s0.message.bean;

import com.lanlavo.ipms.restapi.api.v1s0.device.domain.LedChannelConfigDetail;
import java.util.List;

/** The control led message message to the devices (via the PTS). */
public class ControlLedMessage {
    /**
     * chanID matters only on the LED.controlIdle path, where ChannelIdUtils turns it into the
     * device code that picks the PTS. devId plays that role on the LED.controlGuide path.
     */
    private String chanID;
    private Integer color;
    /**
     * The getter returns the stored list itself, not a copy, so changes made through it change
     * this message. The JSON property names follow the getter names, so renaming a getter changes
     * what the PTS receives.
     */
    private List<LedChannelConfigDetail> defaultText;
    private String devId;
    private Integer disPlayType;
    private String displayStr;
    private Integer height;
    private Integer remainCarPorts;
    private Integer type;
    private Integer width;
    private Integer zeroDisplayType;

    public String getChanID() {
        return chanID;
    }

    public void setChanID(String chanID) {
        this.chanID = chanID;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public List<LedChannelConfigDetail> getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(List<LedChannelConfigDetail> defaultText) {
        this.defaultText = defaultText;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Integer getDisPlayType() {
        return disPlayType;
    }

    public void setDisPlayType(Integer disPlayType) {
        this.disPlayType = disPlayType;
    }

    public String getDisplayStr() {
        return displayStr;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getRemainCarPorts() {
        return remainCarPorts;
    }

    public void setRemainCarPorts(Integer remainCarPorts) {
        this.remainCarPorts = remainCarPorts;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getZeroDisplayType() {
        return zeroDisplayType;
    }

    public void setZeroDisplayType(Integer zeroDisplayType) {
        this.zeroDisplayType = zeroDisplayType;
    }
}
