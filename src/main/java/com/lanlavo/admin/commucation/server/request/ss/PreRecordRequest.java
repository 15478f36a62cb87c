package com.lanlavo.admin.commucation.server.request.ss;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of SS addPreRecord / delPreRecord: the channels to start or stop pre-recording.
 */
public class PreRecordRequest {

    private List<String> channelIds = new ArrayList<>();

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }
}
