/*
 * Lists the intelligent alarm types that one channel, identified by its sequence number,
 * subscribes to, together with a picture flag. NotifyAlarmPlan clears a request's list of these
 * objects to drop all of a device's subscriptions.
 */
package com.lanlavo.admin.commucation.server.request.dms;

import java.util.ArrayList;
import java.util.List;

/**
 * The intelligent alarm types of one channel of a device.
 */
public class ChannelAlarmSubscribeRequest {

    private Integer channelSeq;
    /**
     * Defaults to 0, and types defaults to an empty list, so a channel that sets neither still
     * serialises real values instead of nulls.
     */
    private Integer needPic = 0;
    private List<AlarmTypeSubscribe> types = new ArrayList<>();

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getNeedPic() {
        return needPic;
    }

    public void setNeedPic(Integer needPic) {
        this.needPic = needPic;
    }

    public List<AlarmTypeSubscribe> getTypes() {
        return types;
    }

    public void setTypes(List<AlarmTypeSubscribe> types) {
        this.types = types;
    }
}
