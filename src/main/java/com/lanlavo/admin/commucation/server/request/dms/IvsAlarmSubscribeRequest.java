/*
 * Subscription body built per device. The one-argument constructor sets only the device code, and
 * the other fields keep their defaults.
 */
package com.lanlavo.admin.commucation.server.request.dms;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of ivsAlarmSubscribe: the intelligent alarm types of the channels of a device (none: unsubscribe all).
 */
public class IvsAlarmSubscribeRequest {

    private String deviceCode;
    /**
     * Starts at 0 instead of null, so it reads as 0 unless a setter changes it.
     */
    private Integer needPic = 0;
    /**
     * Starts empty and is returned live, so channel entries can be added straight through the
     * getter.
     */
    private List<ChannelAlarmSubscribeRequest> channelRequests = new ArrayList<>();

    /**
     * Leaves deviceCode null, while needPic and channelRequests still take their field defaults.
     */
    public IvsAlarmSubscribeRequest() {
    }

    public IvsAlarmSubscribeRequest(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getNeedPic() {
        return needPic;
    }

    public void setNeedPic(Integer needPic) {
        this.needPic = needPic;
    }

    public List<ChannelAlarmSubscribeRequest> getChannelRequests() {
        return channelRequests;
    }

    public void setChannelRequests(List<ChannelAlarmSubscribeRequest> channelRequests) {
        this.channelRequests = channelRequests;
    }
}
