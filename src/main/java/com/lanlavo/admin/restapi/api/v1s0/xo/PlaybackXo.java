/*
 * Request body shared by both playback endpoints, holding plain text fields with getters and
 * setters and no checks. The by-file endpoint reads the server code out of ssId, and the by-time
 * endpoint reads the device code from deviceInfo. The whole object then goes to
 * StartPlaybackRequestParam.build and to SSPlaybackService. No value is parsed or checked here:
 * times, flags and types all stay strings exactly as the client sent them. Callers must therefore
 * handle null or malformed values.
 */
package com.lanlavo.admin.restapi.api.v1s0.xo;

import com.lanlavo.commons.bean.DeviceInfo;

/**
 * Request data of a playback: the channel, where and which recording (file or time span), the SS to play it.
 */
public class PlaybackXo {

    private String channelId;

    private String recordSource;

    private String fileName;

    private String streamId;

    /**
     * The by-file endpoint takes the text after the first '@' here as the SS server code, so it
     * must contain '@' for that call.
     */
    private String ssId;

    /**
     * Kept as text; the format is neither checked nor converted here, and the same holds for
     * endTime.
     */
    private String startTime;

    private String endTime;

    /**
     * A String, not a boolean, so any text the client sends is accepted and passed on unchanged.
     */
    private String enableRtsps;

    private String streamType;

    private String recordType;

    private String playbackType;

    private String diskId;

    /** the device of the channel, looked up by the outer interface */
    private DeviceInfo deviceInfo;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEnableRtsps() {
        return enableRtsps;
    }

    public void setEnableRtsps(String enableRtsps) {
        this.enableRtsps = enableRtsps;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(String playbackType) {
        this.playbackType = playbackType;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    /**
     * The by-time endpoint reads the code from this object and fails with NullPointerException if
     * it is null.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Lists every field except deviceInfo.
     */
    @Override
    public String toString() {
        return "PlaybackXo[channelId=" + channelId + ", recordSource=" + recordSource + ", fileName=" + fileName + ", streamId=" + streamId + ", ssId=" + ssId + ", startTime=" + startTime + ", endTime=" + endTime + ", enableRtsps=" + enableRtsps + ", streamType=" + streamType + ", recordType=" + recordType + ", playbackType=" + playbackType + ", diskId=" + diskId + "]";
    }
}
