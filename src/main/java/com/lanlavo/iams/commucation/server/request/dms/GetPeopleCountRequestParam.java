/*
 * A people-count history query to one device, covering a list of channels, each with its own rule
 * type and span.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import java.util.List;

/**
 * A people-count history query to a DMS.
 */
public class GetPeopleCountRequestParam {

    private String deviceCode;

    /**
     * One entry per channel and span. It stays null until it is set.
     */
    private List<GetPeopleCountChannelRequestParam> channelList;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<GetPeopleCountChannelRequestParam> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<GetPeopleCountChannelRequestParam> channelList) {
        this.channelList = channelList;
    }
}
