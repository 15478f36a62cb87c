/*
 * Holds a list of channel GPS places, each a device place plus channel fields, under the single
 * field channels; it has no logic.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import java.util.List;

/**
 * GPS places of channels.
 */
public class ChannelLocationDetailInfos {

    private List<ChannelLocationDetailInfo> channels;

    public List<ChannelLocationDetailInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelLocationDetailInfo> channels) {
        this.channels = channels;
    }
}
