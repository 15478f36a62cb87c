/*
 * Names the camera that a service request is about, serialised by Gson under capitalised keys.
 * buildWithPlaybackParam fills it from a playback request.
 */
package com.lanlavo.admin.commucation.server.request.common;

import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The camera a request to a service is about: device, channel and where the device is reached.
 */
public class RequestDeviceParam {

    @SerializedName("DeviceCode")
    private String deviceCode;

    @SerializedName("ChannelId")
    private String channelId;

    @SerializedName("DeviceIp")
    private String deviceIp;

    @SerializedName("DevicePort")
    private Integer devicePort;

    /**
     * Takes the code, IP and port from the playback's DeviceInfo and only the channel id from the
     * playback itself; a null DeviceInfo throws NullPointerException.
     */
    public static RequestDeviceParam buildWithPlaybackParam(PlaybackXo xo) {
        DeviceInfo device = xo.getDeviceInfo();
        RequestDeviceParam param = new RequestDeviceParam();
        param.deviceCode = device.getCode();
        param.channelId = xo.getChannelId();
        param.deviceIp = device.getDeviceIp();
        param.devicePort = device.getDevicePort();
        return param;
    }
}
